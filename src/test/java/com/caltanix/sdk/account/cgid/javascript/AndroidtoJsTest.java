/*
 * Exercises the JavaScript bridge that the CGID web dialog registers as "cgAndroid", by calling
 * NotifyToSDK directly with event and payload JSON. Each test first logs in with an Express
 * account on a fresh device id and opens the dialog. It then checks the page's replies through the
 * WebView shadow, along with local storage, the started activities, the dev servers' received
 * calls and the notices the helper listener collects. send pairs a post with a wait for the next
 * evaluated script, so replies are read in step with requests. tearDown drops the helper listener
 * and the static register bean so they do not leak into later tests.
 */
package com.caltanix.sdk.account.cgid.javascript;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static com.caltanix.sdk.account.cgid.CGIdWebViewDialogTest.awaitMessage;
import static com.caltanix.sdk.account.cgid.CGIdWebViewDialogTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.webkit.WebView;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGAccountType;
import com.caltanix.sdk.account.CGSession;
import com.caltanix.sdk.account.cgid.CGIdHelper;
import com.caltanix.sdk.account.cgid.CGIdWebViewDialog;
import com.caltanix.sdk.account.cgid.CGIdWebViewDialogTest;
import com.caltanix.sdk.account.cgid.bean.CGIDInfoBean;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.PermissionUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import devserver.GameServers;
import devserver.LogAgent;

/** Job 20: the page's NotifyToSDK messages, through the bridge the dialog gives the page. */
@RunWith(RobolectricTestRunner.class)
public class AndroidtoJsTest {
    /**
     * The dev servers that SdkTestSupport points the SDK at; their baseUrl and received calls are
     * checked below.
     */
    private final GameServers servers = SdkTestSupport.servers();
    private Activity activity;
    private CGIdWebViewDialog dialog;
    private WebView web;
    private List<String> notices;

    @Before
    public void setUp() {
        activity = SdkTestSupport.install();
        // A random ANDROID_ID makes each test look like a new device, so the Express login creates
        // a fresh account.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        CGAccount.getInstance().login(CGAccountType.Express);
        // The dialog needs a logged-in fpid, so setup waits for the login to finish before opening
        // it.
        waitFor(() -> CGSession.getInstance().getFpid() != null);
        // The listener is set before the dialog opens so that notices raised while it opens are
        // also captured.
        notices = CGIdWebViewDialogTest.listen();
        dialog = CGIdWebViewDialogTest.open();
        web = CGIdWebViewDialogTest.webView(dialog);
    }

    @After
    public void tearDown() {
        CGIdHelper.getInstance().setListener(null);
        // cgidInfoBeanRegister is static, so it is cleared here or a value kept by one test would
        // be seen by the next.
        CGIdHelper.cgidInfoBeanRegister = null;
    }

    /**
     * The payload is put into the message as raw JSON text, so an empty payload is passed as
     * "\"\"", a quoted empty string.
     */
    private void post(String event, String payload) {
        ((AndroidtoJs) shadowOf(web).getJavascriptInterface("cgAndroid"))
                .NotifyToSDK("{\"event\":\"" + event + "\",\"payload\":" + payload + "}");
    }

    /** Posts as the page does; returns the payload of the page's next message for that event. */
    private JSONObject send(String event, String payload) {
        // The last evaluated script is captured before posting, so the wait below ends only after
        // the page has been answered.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        post(event, payload);
        waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != before);
        return awaitMessage(web, event);
    }

    /**
     * Gives the CGID info that the helper keeps in local storage, or null when none is kept.
     */
    private String localInfo() {
        return LocalStorageUtils.retrieve(activity, CGIdHelper.CG_LOCAL_CGID_INFO, null);
    }

    @Test
    public void localQueriesAnswerFromTheDevice() throws Exception {
        // cdn_url is answered with the servers' base URL plus /cgid/res, and the avatars file is
        // fetched from under it below.
        String res = servers.baseUrl() + "/cgid/res";
        JSONObject game = send("/local_api/game_info", "\"\"");
        assertEquals(CGSession.getInstance().getFpid(), game.getString("fpid"));
        assertEquals("20001", game.getString("game_id"));
        assertEquals(res, game.getString("cdn_url"));

        assertEquals("1", send("/local_api/save_normal", "{\"k1\":\"v1\"}").getString("status"));
        // The keys are asked for as an array; a key with nothing saved ("no") comes back as an
        // empty string and not as a missing field.
        assertEquals("{\"k1\":\"v1\",\"no\":\"\"}", send("/local_api/inquire_normal", "[\"k1\",\"no\"]").toString());
        assertEquals("[\"facebook\"]", send("/local_api/inquire_platform_type", "\"\"").getJSONArray("platform_types").toString());
        assertTrue(send("/local_api/screen_safe_area", "\"\"").has("height"));
        assertEquals(3, send("/local_api/cdn_request", "{\"cdn_url\":\"" + res + "/avatars.json\"}").getJSONArray("data").length());
        LocalStorageUtils.save(activity, CGIdHelper.CG_LOCAL_CGID_INFO, "{\"cgid\":\"CG7\"}");
        // The CGID info is read back from local storage, as just saved, and not fetched from a
        // server.
        assertEquals("CG7", send("/local_api/inquire_cgid_info", "\"\"").getString("cgid"));

        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        // The permission is already granted, so the answer "1" comes at once with no request to
        // the user.
        assertEquals("1", send("/local_api/permission_granted", "{\"permission\":\"android.permission.CAMERA\"}")
                .getString("permission_status"));
        // not granted: asked for (storage read as media images on 33+), the answer reaches the page
        post("/local_api/permission_granted", "{\"permission\":\"android.permission.READ_EXTERNAL_STORAGE\"}");
        assertEquals("android.permission.READ_MEDIA_IMAGES", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The result is passed back as the SDK's own code with -1, Android's PERMISSION_DENIED, so
        // the page is told "0".
        CGSdk.onRequestPermissionsResult(PermissionUtil.REQUEST_JS_CODE, new String[]{"android.permission.READ_MEDIA_IMAGES"}, new int[]{-1});
        assertEquals("0", awaitMessage(web, "/local_api/permission_granted").getString("permission_status"));
    }

    @Test
    public void localActionsReachTheGameTheAccountAndTheServers() throws Exception {
        post("/local_api/open_deep_link", "{\"deep_link\":\"cocosgame://shop\"}");
        // The deep link is opened as an activity whose data is the link itself.
        assertEquals("cocosgame://shop", shadowOf(activity).getNextStartedActivity().getDataString());

        String name = "cgid_bi_" + UUID.randomUUID();
        post("/local_api/bi_event", "{\"event_name\":\"" + name + "\",\"event_data\":\"{}\"}");
        // The random event name lets this run's line be picked out from the log agent's lines.
        waitFor(() -> LogAgent.lines(servers, null).stream().anyMatch(l -> name.equals(l.optString("event"))));

        LocalStorageUtils.save(activity, CGIdHelper.CG_LOCAL_CGID_INFO, "{\"cgid\":\"CG1\"}");
        post("/local_api/cgid_logout", "\"\"");
        // Logging out drops the kept CGID info and sends "logout" to the helper listener.
        assertNull(localInfo());
        assertTrue(notices.contains("logout"));
        LocalStorageUtils.save(activity, CGIdHelper.CG_LOCAL_CGID_INFO, "{\"cgid\":\"CG1\"}");
        post("/local_api/cgid_switch", "{\"switch_type\":\"2\"}");
        // Switch type 2 clears the kept info just as a logout does, without going to the passport.
        assertNull(localInfo());

        // switch type 1: the CGID account goes to the passport (bind, else its own login)
        JSONObject reg = register(UUID.randomUUID() + "@example.com", "someone-else");
        // The account is registered as "someone-else", so switching to it must go to the passport
        // with its social id in the request body.
        String socialId = reg.getString("cg_social_id");
        post("/local_api/cgid_switch", new JSONObject().put("switch_type", "1").put("cg_social_id", socialId)
                .put("access_token", reg.getString("access_token")).toString());
        waitFor(() -> servers.received("/passport/").stream().anyMatch(c -> c.body.contains(socialId)));

        post("/local_api/cgid_UI_close", "{\"close_type\":2}");
        // Close type 2 dismisses the dialog and is kept, so the helper reports it afterwards.
        waitFor(() -> !dialog.isShowing());
        assertEquals(2, CGIdHelper.getInstance().getCGIDUIClose());
    }

    @Test
    public void apiCallsGoToTheCgidServerAndRegisterAndInfoAreKept() throws Exception {
        // The api call is passed to the CGID server, and its answer, echoing the avatar id, comes
        // back to the page under data.
        JSONObject echo = send("/api/account/set_avatar", "{\"avatar_id\":\"3\"}");
        assertEquals("3", echo.getJSONObject("data").getString("avatar_id"));
        assertEquals("1", send("/api/account/get_profile", "\"\"").getString("status")); // an empty payload: no parameters

        // the player's bound email has a "%", which the passport's answer to the CGID login carries
        AtomicBoolean bound = new AtomicBoolean();
        // A proxy stands in for every delegate method; only onBindAccountSuccess sets the flag,
        // and compareAndSet from false keeps it set once true.
        CGAccount.getInstance().setDelegate((CGAccount.CGAccountDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CGAccount.CGAccountDelegate.class}, (proxy, method, args) -> {
                    bound.compareAndSet(false, method.getName().equals("onBindAccountSuccess"));
                    return null;
                }));
        Map<String, String> fields = new HashMap<>();
        // The "%" in the email must reach the passport and come back unharmed in its answer to the
        // CGID login below.
        fields.put("email", "100%" + UUID.randomUUID() + "@example.com");
        fields.put("password", "secret1");
        CGAccount.getInstance().bind(CGAccountType.Email, fields);
        waitFor(bound::get);
        // The delegate is removed so that the later logins do not call the proxy.
        CGAccount.getInstance().setDelegate(null);

        // register from the logged-in fpid: the CGID logs in to the passport, its info is kept and told to the game
        String fpid = CGSession.getInstance().getFpid();
        String email = UUID.randomUUID() + "@example.com";
        String form = "{\"email\":\"" + email + "\",\"password\":\"pw\",\"fpid\":\"" + fpid + "\"}";
        JSONObject same = send("/api/register", form).getJSONObject("data");
        assertEquals(fpid, same.getString("fpid"));
        List<GameServers.Call> passport = servers.received("/passport/");
        // The last passport call logs in with the CGID as platform_id "cgid:" followed by its
        // social id.
        assertEquals("cgid:" + same.getString("cg_social_id"), passport.get(passport.size() - 1).param("platform_id"));
        String cgid = same.getJSONObject("cgid_info").getString("cgid");
        assertEquals(cgid, new JSONObject(localInfo()).getString("cgid"));
        // The notice sent to the game carries the nick name, taken from the part of the email
        // before "@".
        assertEquals(email.split("@")[0], new JSONObject(notices.get(notices.size() - 1)).getString("nick_name"));

        // a CGID registered from another fpid: its info is kept; another login leaves it, a logout drops it
        CGIdHelper.getInstance().clearLocalCGidIfo();
        String email2 = UUID.randomUUID() + "@example.com";
        register(email2, "F-other");
        // The fpid differs from the logged-in one, so the info is kept in cgidInfoBeanRegister
        // instead of local storage.
        assertEquals("F-other", send("/api/register", form.replace(email, email2)).getJSONObject("data").getString("fpid"));
        assertNotNull(CGIdHelper.cgidInfoBeanRegister);
        CGSdk.onUserLogin("F-someone");
        // A login under another user removes the kept local info, but the register bean is still
        // set until the logout that follows.
        assertNull(localInfo());
        CGAccount.getInstance().logout();
        assertNull(CGIdHelper.cgidInfoBeanRegister);
        // the login that the page's cgid_switch starts takes it
        JSONObject other = send("/api/register", form.replace(email, email2)).getJSONObject("data");
        post("/local_api/cgid_switch", new JSONObject().put("switch_type", "1").put("cg_social_id", other.getString("cg_social_id"))
                .put("access_token", other.getString("access_token")).toString());
        // The switch starts a passport login, and that login stores the kept info; the wait ends
        // once it is saved.
        waitFor(() -> localInfo() != null);
        assertEquals(email2, new JSONObject(localInfo()).getString("email"));

        // a refused register drops a kept one
        CGIdHelper.cgidInfoBeanRegister = new CGIDInfoBean();
        // A wrong password makes the register fail with status "0", and that failure drops the
        // kept bean set just above.
        assertEquals("0", send("/api/register", form.replace("pw", "bad")).getString("status"));
        assertNull(CGIdHelper.cgidInfoBeanRegister);

        CGIdHelper.getInstance().clearLocalCGidIfo();
        // An unknown cgid fails and writes nothing to local storage.
        assertEquals("0", send("/api/account/get_cgid_info", "{\"cgid\":\"nobody\"}").getString("status"));
        assertNull(localInfo());
        send("/api/account/get_cgid_info", "{\"cgid\":\"" + cgid + "\"}");
        // A found cgid has its info saved locally, here with the email registered earlier.
        assertEquals(email, new JSONObject(localInfo()).getString("email"));
    }
}
