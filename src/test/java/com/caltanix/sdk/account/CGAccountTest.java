/*
 * Drives CGAccount end to end against the passport server that SdkTestSupport starts. Each
 * delegate call is recorded as a string, and tests assert the last call an operation ends in.
 * Every test starts from a fresh install and a new device identity, then checks express, cache,
 * email, mobile, Facebook and cgid flows. The server side is inspected through Passport and the
 * recorded passport calls. Because the server keeps its accounts for the whole run, emails,
 * Facebook ids and cgids are made unique for each run.
 */
package com.caltanix.sdk.account;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.account.views.WindowId;
import com.caltanix.sdk.account.views.WindowManager;
import com.caltanix.sdk.utils.ContextUtils;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import devserver.Passport;

@RunWith(RobolectricTestRunner.class)
public class CGAccountTest {
    /**
     * Synchronized, so the delegate's adds and the test thread's reads through waitFor stay
     * consistent whichever thread the SDK calls back on.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * The SDK's singleton, shared by all tests; setUp sets the delegate again after each install.
     */
    private final CGAccount account = CGAccount.getInstance();
    private Activity activity;

    /** Records every delegate call as "name:fpid" or "name:error code". */
    private final CGAccount.CGAccountDelegate delegate = new CGAccount.CGAccountDelegate() {
        public void onLoginSuccess(CGSession session) { events.add("login:" + session.getFpid()); }
        public void onLoginError(CGError error) { events.add("loginError:" + error.getErrCode()); }
        public void onLogout() { events.add("logout"); }
        public void onBindAccountSuccess(CGSession session) { events.add("bind:" + session.getFpid()); }
        public void onBindAccountError(CGError error) { events.add("bindError:" + error.getErrCode()); }
        public void onChangePasswordSuccess() { events.add("password"); }
        public void onChangePasswordError(CGError error) { events.add("passwordError:" + error.getErrCode()); }
    };

    @Before
    public void setUp() {
        // A fresh install replaces the activity, settings and modules, so each test starts from
        // the shipped settings against the test server.
        activity = SdkTestSupport.install();
        newDevice();
        account.setDelegate(delegate);
    }

    @After
    public void tearDown() {
        // Closes any windows a test left open, such as the email and mobile login windows, and
        // clears the login flag so the next test starts with an empty window stack.
        WindowManager.getInstance().closeAllWindows();
        WindowManager.getInstance().setIsLogin(false);
    }

    private void newDevice() {
        // A new random ANDROID_ID and no stored cg_guid make the next retrieveOrCreateGuid call
        // derive a new guid, so Express login yields a different fpid, as the bind and cgid tests
        // assert.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        // Uses commit, not apply, so the removal is written before the next login reads the store.
        activity.getSharedPreferences("cgsdk_local_storage", Context.MODE_PRIVATE).edit().remove("cg_guid").commit();
    }

    /** Runs the operation and returns the delegate call it ends in. */
    private String run(Runnable operation) {
        events.clear();
        operation.run();
        // A logout as the last entry does not end the wait, so a logout emitted on the way to a
        // login or error result is passed over. waitFor runs the main looper and fails after 10 s.
        waitFor(() -> !events.isEmpty() && !events.get(events.size() - 1).equals("logout"));
        return events.get(events.size() - 1);
    }

    private static Map<String, String> fields(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private Passport passport() {
        // A view of the running server's passport records, used to ask which fpid an account id
        // belongs to.
        return Passport.of(SdkTestSupport.servers());
    }

    @Test
    public void expressLoginIsKeptAndResumedByCacheAfterARestart() throws Exception {
        assertFalse(account.isUserLoggedIn());
        String first = run(() -> account.login(CGAccountType.Express));
        String fpid = CGSession.getInstance().getFpid();
        assertEquals("login:" + fpid, first);
        assertEquals(fpid, ContextUtils.getCurrentUser().getUid());
        assertNotNull(ContextUtils.getSessionId());
        assertTrue(account.isUserLoggedIn());
        // the user's record that BI's offline replay reads
        assertEquals(fpid, new JSONObject(activity.getSharedPreferences("cgsdk_local_storage", Context.MODE_PRIVATE)
                .getString("created_ts", "{}")).getString("fpid"));
        // Kept so this exact session can be replayed after logout.
        String keptSession = activity.getSharedPreferences("cgsdk_local_storage", Context.MODE_PRIVATE).getString("cg_session", null);

        // a restart: nothing in memory, the session comes back from the device's storage
        Field instance = CGSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling CGSession's static instance drops the in-memory session, as a restart would; the
        // assertions that follow show the session rebuilt from storage.
        instance.set(null, null);
        SdkTestSupport.install();
        account.setDelegate(delegate);
        assertTrue(account.isUserLoggedIn());
        assertEquals("login:" + fpid, run(() -> account.login(CGAccountType.Cache)));
        // The cache login is sent to the passport as a login_with_sns call with social_type cache.
        assertEquals("cache", last("login_with_sns").param("social_type"));

        // logout: the passport forgets the key, so the kept copy of the session no longer logs in
        events.clear();
        account.logout();
        // Logout reports synchronously: the delegate already has its single logout call, with no
        // wait.
        assertEquals(Collections.singletonList("logout"), events);
        assertFalse(account.isUserLoggedIn());
        assertNull(ContextUtils.getSessionId());
        assertEquals("loginError:" + CGError.UserNotLoggedIn.getErrCode(), run(() -> account.login(CGAccountType.Cache)));
        activity.getSharedPreferences("cgsdk_local_storage", Context.MODE_PRIVATE).edit().putString("cg_session", keptSession).commit();
        // Restoring the saved cg_session and reopening the session loads it again, so the cache
        // login reaches the passport, which now refuses the key.
        CGSession.getInstance().open();
        assertEquals("loginError:" + Passport.ERROR_UNKNOWN_SESSION, run(() -> account.login(CGAccountType.Cache)));
        assertFalse("a refused session is dropped: the next login goes Express", account.isUserLoggedIn());

        // the same device gets its fpid back
        assertEquals("login:" + fpid, run(() -> account.login(CGAccountType.Express)));
    }

    /**
     * Finds the newest recorded passport call whose method parameter matches, scanning from the
     * end, and fails the test if there is none.
     */
    private devserver.GameServers.Call last(String method) {
        List<devserver.GameServers.Call> calls = SdkTestSupport.servers().received(Passport.PATH);
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (method.equals(calls.get(i).param("method"))) {
                return calls.get(i);
            }
        }
        throw new AssertionError("no " + method);
    }

    @Test
    public void emailRegisterSignInAndChangePassword() {
        String email = UUID.randomUUID() + "@x.org";
        // Changing the password needs a login, so this fails before any account exists.
        assertEquals("passwordError:" + CGError.UserNotLoggedIn.getErrCode(), run(() -> account.changePassword("secret1", "secret2")));
        String registered = run(() -> account.register(email, "secret1"));
        String fpid = CGSession.getInstance().getFpid();
        assertEquals("login:" + fpid, registered);
        assertEquals("loginError:" + Passport.ERROR_ACCOUNT_EXISTS, run(() -> account.register(email, "other1")));

        assertEquals("loginError:" + Passport.ERROR_WRONG_PASSWORD, run(() -> account.login(CGAccountType.Email, fields("email", email, "password", "wrong1"))));
        assertEquals("loginError:" + Passport.ERROR_UNKNOWN_ACCOUNT, run(() -> account.login(CGAccountType.Email, fields("email", "no" + email, "password", "secret1"))));
        assertEquals("login:" + fpid, run(() -> account.login(CGAccountType.Email, fields("email", email, "password", "secret1"))));

        assertEquals("passwordError:" + Passport.ERROR_WRONG_PASSWORD, run(() -> account.changePassword("wrong1", "secret2")));
        assertEquals("password", run(() -> account.changePassword("secret1", "secret2")));
        // After the change, the old password is refused and the new one signs in as the same fpid.
        assertEquals("loginError:" + Passport.ERROR_WRONG_PASSWORD, run(() -> account.login(CGAccountType.Email, fields("email", email, "password", "secret1"))));
        assertEquals("login:" + fpid, run(() -> account.login(CGAccountType.Email, fields("email", email, "password", "secret2"))));
    }

    @Test
    public void emailAndMobileWithoutFieldsOpenTheirWindowsAndAWrongSmsCodeFails() {
        // Called directly, not through run(), because the test only checks which window each call
        // puts on top.
        account.login(CGAccountType.Email);
        assertSame(WindowId.EmailLogin, WindowManager.getInstance().getTopWindow().getId());
        account.login(CGAccountType.Mobile);
        assertSame(WindowId.MobileLogin, WindowManager.getInstance().getTopWindow().getId());
        // the sign-in with a code that was never sent (the window's test signs in with the right one)
        assertEquals("loginError:" + Passport.ERROR_WRONG_CODE, run(() -> account.login(CGAccountType.Mobile, fields("mobile", "600000000", "country_code", "33", "code", "000000"))));
    }

    @Test
    public void bindEmailAndFacebookThenFacebookLogsInAndAnUnhelpedTypeFails() throws Exception {
        String email = UUID.randomUUID() + "@x.org";
        // Binding needs a logged-in user, so this fails before the Express login below.
        assertEquals("bindError:" + CGError.UserNotLoggedIn.getErrCode(), run(() -> account.bind(CGAccountType.Email, fields("email", email, "password", "secret1"))));
        run(() -> account.login(CGAccountType.Express));
        String fpid = CGSession.getInstance().getFpid();
        assertEquals("bind:" + fpid, run(() -> account.bind(CGAccountType.Email, fields("email", email, "password", "secret1"))));
        // The server now maps email:<address> to this user's fpid.
        assertEquals(fpid, passport().fpidOf("email:" + email));

        String uid = "u" + System.nanoTime();
        // The Facebook graph answers for this id with a profile named Ann, and the current token,
        // valid for an hour (3_600_000 ms), belongs to it. The Facebook bind with null fields uses
        // that token.
        GraphRequest.GRAPH.put(uid, new JSONObject().put("id", uid).put("name", "Ann"));
        AccessToken.setCurrentAccessToken(new AccessToken("tok-" + uid, uid, Collections.singletonList("public_profile"), new Date(System.currentTimeMillis() + 3_600_000)));
        assertEquals("bind:" + fpid, run(() -> account.bind(CGAccountType.Facebook, null)));
        assertEquals(fpid, passport().fpidOf("fb:" + uid));

        // another device: the bound Facebook account logs in as the same user; an email taken is refused
        newDevice();
        run(() -> account.login(CGAccountType.Express));
        assertNotEquals(fpid, CGSession.getInstance().getFpid());
        // The email is already bound to the first user, so binding it to the second user is
        // refused.
        assertEquals("bindError:" + Passport.ERROR_ALREADY_BOUND, run(() -> account.bind(CGAccountType.Email, fields("email", email, "password", "secret1"))));
        // Facebook login resolves to the user the id was bound to, not to the current device's
        // user.
        assertEquals("login:" + fpid, run(() -> account.login(CGAccountType.Facebook)));
        assertEquals(uid, CGSession.getInstance().getSocialUserInfo().optString("social_id"));
        // The login request carried the fb:-prefixed id and the token set above.
        assertEquals("fb:" + uid, last("login_with_sns").param("platform_id"));
        assertEquals("tok-" + uid, last("login_with_sns").param("access_token"));

        assertEquals("loginError:" + CGError.SocialHelperNotFound.getErrCode(), run(() -> account.login(CGAccountType.Google)));
        assertEquals("loginError:" + CGError.UserCanceledLogin.getErrCode(), run(() -> account.backOnmainLoginUI()));
    }

    @Test
    public void cgidSwitchBindsToTheCurrentUserElseLogsInAsItsOwn() throws Exception {
        run(() -> account.login(CGAccountType.Express));
        String fpid = CGSession.getInstance().getFpid();
        String cgid = "cg" + System.nanoTime();
        // With a user logged in and the cgid unbound, the call binds the cgid to that user and
        // asks the passport for bound info.
        assertEquals("bind:" + fpid, run(() -> account.tryBindElseLoginCgid(cgid, "cgid-token")));
        assertEquals("true", last("login_with_sns").param("require_bound_info"));
        assertEquals(fpid, passport().fpidOf("cgid:" + cgid));

        newDevice();
        run(() -> account.login(CGAccountType.Express));
        assertNotEquals(fpid, CGSession.getInstance().getFpid());
        // On a new device whose Express user differs, the already bound cgid logs in as its owner,
        // who also becomes ContextUtils' current user.
        assertEquals("login:" + fpid, run(() -> account.tryBindElseLoginCgid(cgid, "cgid-token")));
        assertEquals(fpid, ContextUtils.getCurrentUser().getUid());

        // the presenter's bound-info check by session key
        List<JSONObject> info = new ArrayList<>();
        // Queries by the current session key. onError adds an empty object so the wait ends and
        // the fpid assertion fails at once instead of timing out.
        new CGAccountPeresenter().checkSocialwithFpid(CGSession.getInstance().getSessionKey(), new com.caltanix.sdk.CGCallback() {
            public void onSuccess(JSONObject result) { info.add(result); }
            public void onError(CGError error) { info.add(new JSONObject()); }
        });
        waitFor(() -> !info.isEmpty());
        assertEquals(fpid, info.get(0).optString("fpid"));
        // The cgid bound above is the user's first bound account, listed as cgid:<id>.
        assertEquals("cgid:" + cgid, info.get(0).getJSONArray("bound_accounts").getString(0));
    }
}
