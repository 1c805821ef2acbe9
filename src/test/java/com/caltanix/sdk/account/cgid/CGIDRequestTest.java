/*
 * Checks CGIDRequest against the test servers: signed API calls, the rule that only a status 1
 * answer reaches the callback, CDN fetches wrapped with their URL, and the status 0 error shape
 * produced when no server answers. Each request is asynchronous, so every test waits on an
 * AtomicReference filled by the callback.
 */
package com.caltanix.sdk.account.cgid;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.utils.ContextUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import devserver.GameServers;

/** Job 21: CGIDRequest's calls, the status rules and the error shape. */
@RunWith(RobolectricTestRunner.class)
public class CGIDRequestTest {

    /**
     * Blocks until the CDN callback gives a non-null object, then returns it.
     */
    private static JSONObject cdn(String url) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        CGIDRequest.cdnRequest(url, answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void callsAreSignedAndCheckCodePassesOnlyTheDataOfStatus1() throws Exception {
        SdkTestSupport.install();
        GameServers servers = SdkTestSupport.servers();
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "123456");
        AtomicReference<String> answer = new AtomicReference<>();
        // The callback gets the answer's data as text; the server echoes the code and marks it
        // valid.
        CGIDRequest.checkCode(params, answer::set);
        waitFor(() -> answer.get() != null);
        JSONObject data = new JSONObject(answer.get());
        assertEquals("123456", data.getString("code"));
        assertTrue(data.getBoolean("valid"));
        List<GameServers.Call> calls = servers.received("/cgid/api/check/code");
        // The header must equal a V3 signature computed locally over the same parameter map.
        assertEquals(ContextUtils.makeSignatureV3(params), calls.get(calls.size() - 1).headers.get("authorization"));

        // status "0" from the server: no callback (the echo call after it is answered later)
        AtomicReference<String> refused = new AtomicReference<>();
        // An empty map makes the server answer status "0". To show the callback is not called, the
        // test waits for the server to record this call, then for a later request's answer, before
        // checking the reference is still empty.
        CGIDRequest.checkCode(new HashMap(), refused::set);
        waitFor(() -> servers.received("/cgid/api/check/code").size() == calls.size() + 1);
        AtomicReference<String> later = new AtomicReference<>();
        CGIDRequest.apiRequest("/api/later", new HashMap(), later::set);
        waitFor(() -> later.get() != null);
        assertNull(refused.get());
    }

    @Test
    public void cdnAnswersAreWrappedWithTheirUrl() throws Exception {
        SdkTestSupport.install();
        String res = CGIdHelper.getInstance().getCgidResourceUrl();
        // A JSON file's content is placed under data, as an array or an object depending on the
        // file: avatars.json holds three entries and manifest.json has version 1.
        assertEquals(3, cdn(res + "/avatars.json").getJSONArray("data").length());
        assertEquals(1, cdn(res + "/manifest.json").getJSONObject("data").getInt("version"));
        // A text file is not JSON, so the wrapper carries cdn_url but no data.
        JSONObject text = cdn(res + "/notice.txt");
        assertEquals(res + "/notice.txt", text.getString("cdn_url"));
        assertFalse(text.has("data"));
        // A missing file answers with the same shape as a failed connection: status "0" and the
        // connection error's code.
        JSONObject missing = cdn(res + "/none.json");
        assertEquals("0", missing.getString("status"));
        assertEquals(CGError.FailedToConnectToAccountServer.getErrCode(), missing.getJSONObject("data").getInt("code"));
    }

    @Test
    public void failedConnectionsGiveTheErrorShapeWithStatus0() throws Exception {
        SdkTestSupport.installAt(SdkTestSupport.deadBaseUrl());
        AtomicReference<String> text = new AtomicReference<>();
        CGIDRequest.apiRequest("/api/anything", new HashMap(), text::set);
        AtomicReference<JSONObject> json = new AtomicReference<>();
        CGIDRequest.apiRequestJson("/api/anything", new HashMap(), json::set);
        waitFor(() -> text.get() != null && json.get() != null);
        // The text answer is parsed here so that both forms pass through the same assertions; msg
        // carries the name of the network error.
        for (JSONObject error : new JSONObject[]{new JSONObject(text.get()), json.get()}) {
            assertEquals("0", error.getString("status"));
            assertEquals(CGError.FailedToConnectToAccountServer.getErrCode(), error.getJSONObject("data").getInt("code"));
            assertTrue(error.getJSONObject("data").getString("msg").contains("NoConnectionError"));
        }

        // with no CGID server set, both calls go to the template's host with one "/" before the path
        CGSdk.getSettings().getJSONObject("endpoints").remove("cgid_server");
        // Null callbacks are passed because only the logged URL is checked; each call logs it
        // once, which gives the count of 2.
        CGIDRequest.apiRequest("/api/check/code", new HashMap(), null);
        CGIDRequest.apiRequestJson("/api/check/code", new HashMap(), null);
        assertEquals(2, ShadowLog.getLogsForTag("CGIDRequest").stream().filter(i -> i.msg.startsWith("Request URL: https://cgid-sandbox.game-platform.example/api/check/code ")).count());
    }
}
