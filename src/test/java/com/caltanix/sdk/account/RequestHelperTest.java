/*
 * Drives RequestHelper.request against a passport test server and checks what is sent and how each
 * kind of answer reaches the listener. setUp installs the SDK and fixes the device's ANDROID_ID,
 * so the android_id and guid parameters are predictable. tearDown returns the server to the
 * sandbox environment, which one test switches away from. Each test registers a method on the
 * server, sends a request through the blocking helper, then checks the returned JSONObject, the
 * CGError or the last call the server recorded.
 */
package com.caltanix.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.provider.Settings;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.utils.LocalStorageUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import devserver.GameServers;
import devserver.Passport;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    private GameServers servers;
    private Passport passport;
    private Activity activity;

    @Before
    public void setUp() {
        servers = SdkTestSupport.servers();
        passport = Passport.of(servers);
        activity = SdkTestSupport.install();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        passport.setEnvironment("sandbox");
    }

    /** Sends the request and waits: the listener's JSONObject or CGError. */
    private Object request(Map<String, Object> params) {
        // The reference stays null until a listener method runs, so the wait polls until either a
        // success or an error arrives; a listener called with null would never end it.
        AtomicReference<Object> result = new AtomicReference<>();
        RequestHelper.request(params, new RequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                result.set(jo);
            }

            @Override
            public void onError(CGError error) {
                result.set(error);
            }
        });
        SdkTestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * Returns a fresh mutable map, so tests can add parameters beside "method".
     */
    private static Map<String, Object> method(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", name);
        return params;
    }

    /** Job 11: a signed request with the base parameters; status 1 gives the data object. */
    @Test
    public void status1GivesDataAndSendsSignedBaseParameters() {
        // The server method echoes the x parameter back as the data object, which a status 1
        // answer hands to onSuccess.
        passport.method("echo_test", call -> new JSONObject().put("x", call.param("x")));
        Map<String, Object> params = method("echo_test");
        params.put("x", "42");
        params.put("l", "fr");

        Object result = request(params);

        assertEquals("42", ((JSONObject) result).optString("x"));
        List<GameServers.Call> calls = servers.received("/passport/client");
        // The server records every call at this path, so the last one is the request just sent.
        GameServers.Call call = calls.get(calls.size() - 1);
        assertEquals("fr", call.param("l"));
        assertEquals("20001", call.param("game_id"));
        // The "method" entry goes out as service_name, while the extra "l" entry is passed through
        // as given.
        assertEquals("echo_test", call.param("service_name"));
        assertEquals("a1b2c3", call.param("android_id"));
        assertEquals(LocalStorageUtils.retrieveOrCreateGuid(activity, null), call.param("guid"));
        assertNotNull(call.param("origin_guid"));
        // The signature travels in the authorization header and is 64 characters long here; the
        // next test shows the server checking its value.
        assertEquals(64, call.headers.get("authorization").length());
    }

    /** The signature is made with the environment's secret: a server expecting another refuses it. */
    @Test
    public void signatureWithAnotherEnvironmentsSecretIsRefused() {
        passport.method("echo_test", call -> new JSONObject());
        // The client still signs with the sandbox secret, so the production check fails and the
        // server's bad-signature code becomes the CGError's code.
        passport.setEnvironment("production");

        Object result = request(method("echo_test"));

        assertEquals(Passport.ERROR_BAD_SIGNATURE, ((CGError) result).getErrCode());
    }

    @Test
    public void errorCodesMapToTheirCGErrors() throws Exception {
        // 9: the device is locked
        passport.method("echo_test", call -> new JSONObject());
        String guid = LocalStorageUtils.retrieveOrCreateGuid(activity, null);
        // The lock is keyed on this device's guid, which every request here sends, and the locked
        // answer maps to the shared IpStateLocked constant, hence assertSame.
        passport.lock(guid);
        assertSame(CGError.IpStateLocked, request(method("echo_test")));

        // 8: the answer's data travels as the error's extra
        JSONObject banned = new JSONObject().put("until", "2030-01-01");
        passport.method("banned_test", call -> {
            throw new Passport.PassportError(8, banned);
        });
        // without an android_id no guid is sent, so the lock above does not apply
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        CGError error8 = (CGError) request(method("banned_test"));
        assertEquals(8, error8.getErrCode());
        assertEquals(banned.toString(), error8.getExtra());

        // any other code goes through fromCode
        assertEquals(Passport.ERROR_UNKNOWN_METHOD, ((CGError) request(method("no_such_method"))).getErrCode());
    }

    @Test
    public void badAnswerAndNoServerMapToTheirErrors() throws Exception {
        // A second server sends answers the passport server would not: first status 1 with no
        // data, then an HTML page, and both must give FailedToParseAccountResponse. The finally
        // block stops this server even if an assertion fails.
        GameServers other = GameServers.start();
        try {
            other.route("/passport/client", call -> GameServers.Reply.json(new JSONObject().put("status", 1)));
            SdkTestSupport.installAt(other.baseUrl());
            assertSame(CGError.FailedToParseAccountResponse, request(method("echo_test")));
            // not JSON at all (a gateway's page)
            other.route("/passport/client", call -> new GameServers.Reply(200, "text/html", "<html>502</html>".getBytes()));
            assertSame(CGError.FailedToParseAccountResponse, request(method("echo_test")));
        } finally {
            other.stop();
        }

        // An address with no server behind it gives the connection error rather than a parse
        // error.
        SdkTestSupport.installAt(SdkTestSupport.deadBaseUrl());
        assertSame(CGError.FailedToConnectToAccountServer, request(method("echo_test")));
    }
}
