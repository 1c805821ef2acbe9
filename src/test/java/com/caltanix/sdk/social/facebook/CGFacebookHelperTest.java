/*
 * Drives CGFacebookHelper through the SDK's activity-result routing under Robolectric. A helper
 * call opens a Facebook screen on the activity; screen() takes that intent and checks its action,
 * and answer() sends a result back through CGSdk.onActivityResult using the screen's request code.
 * Graph answers come from the static GraphRequest.GRAPH map keyed by path, logged events are read
 * from AppEventsLogger.EVENTS, and the local servers record calls to /passport, /link and /ta. Got
 * records every callback in the order it arrives, so each test checks outcomes by position.
 */
package com.caltanix.sdk.social.facebook;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGAccountType;
import com.caltanix.sdk.account.CGSession;
import com.caltanix.sdk.db.CGDBInstance;
import com.caltanix.sdk.db.bean.SocialUserBean;
import com.caltanix.sdk.social.BaseSocialHelper;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookAskPermissionListener;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookSendGameRequestListener;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookShareListener;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl.RequestCodeOffset;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import devserver.GameServers;
import devserver.Passport;

/** Jobs 26-29: login, friends to fpids, shares, payload and permissions of the Facebook helper. */
@RunWith(RobolectricTestRunner.class)
public class CGFacebookHelperTest {
    /**
     * The singleton persists between tests, which is why setUp clears its helperInitialized flag.
     */
    private final CGFacebookHelper fb = CGFacebookHelper.getInstance();
    private final GameServers servers = SdkTestSupport.servers();
    private Activity activity;

    /** Every outcome of the helper's listeners, in order ("ok", "cancel", a CGError or the value). */
    static final class Got extends CopyOnWriteArrayList<Object> implements CGCallback, OnFacebookShareListener,
            OnFacebookAskPermissionListener, OnFacebookSendGameRequestListener, CGFacebookHelper.onFbFriendsGetFpids,
            CGFacebookHelper.LaunchPickerCallback, CGFacebookHelper.Delegate {
        Object await(int n) {
            waitFor(() -> size() >= n);
            return get(n - 1);
        }

        public void onSuccess(JSONObject user) { add(user); }
        public void onSuccess(String postId) { add(postId); }
        public void onSuccess() { add("ok"); }
        public void onSuccess(JSONArray friends) { add(friends); }
        public void onSuccess(String requestId, List<String> to) { add(requestId + to); }
        public void success(Uri uri) { add(uri); }
        public void onGetPayloadSuccess(String payload) { add(payload); }
        public void onError(CGError error) { add(error); }
        public void onFail(CGError error) { add(error); }
        public void failed(CGError error) { add(error); }
        public void onGetPayloadFailed(CGError error) { add(error); }
    }

    /** The helper keeps its first install's settings (maybe another base) for the run: re-read this one's. */
    @Before
    public void setUp() throws Exception {
        activity = SdkTestSupport.install();
        // Clearing helperInitialized through reflection lets initialize read this install's module
        // section again, instead of keeping the first install's settings.
        Field initialized = BaseSocialHelper.class.getDeclaredField("helperInitialized");
        initialized.setAccessible(true);
        initialized.set(fb, false);
        fb.initialize(CGSdk.getSettings().getJSONObject("modules").getJSONObject(CGFacebookHelper.class.getName()));
        // No current token, no Graph answers and no logged events, so each test starts logged out
        // with empty Facebook state.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.GRAPH.clear();
        AppEventsLogger.EVENTS.clear();
    }

    private static AccessToken token(String user, String... permissions) {
        // The token expires one hour after creation, so it is still valid for the whole test.
        return new AccessToken("tok-" + user, user, Arrays.asList(permissions), new Date(System.currentTimeMillis() + 3_600_000));
    }

    /** The Facebook screen opened last (it must have that action). */
    private Intent screen(String action) {
        Intent[] opened = new Intent[1];
        // The screen can be started asynchronously, so the test waits for it;
        // getNextStartedActivityForResult removes it, and the next call then sees the following
        // screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        opened[0] = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, opened[0].getAction());
        return opened[0];
    }

    private static void answer(RequestCodeOffset screen, int result, Intent data) {
        // The request code built from the offset sends the result to the handler of that screen
        // type.
        CGSdk.onActivityResult(screen.toRequestCode(), result, data);
    }

    private void answerLogin(String user) {
        screen(LoginManager.SCREEN);
        answer(RequestCodeOffset.Login, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok-" + user).putExtra(LoginManager.EXTRA_USER_ID, user));
    }

    private static void logoutAccount() {
        if (CGAccount.getInstance().isUserLoggedIn()) {
            CGAccount.getInstance().logout();
            waitFor(() -> !CGAccount.getInstance().isUserLoggedIn());
        }
    }

    /** CGAccount logs in with this helper (a current token) and the passport's login_with_sns. */
    private String loginThroughAccount(String user) throws Exception {
        // Logs out any account, registers the Graph user and sets a current token, so the helper
        // logs in without a screen. The proxy delegate records the first argument of any onLogin*
        // callback, which must be the CGSession, and the method returns the fpid that the passport
        // gave.
        logoutAccount();
        GraphRequest.GRAPH.put(user, new JSONObject().put("id", user).put("name", "N" + user));
        AccessToken.setCurrentAccessToken(token(user, "public_profile", "user_friends"));
        Object[] result = new Object[1];
        CGAccount.getInstance().setDelegate((CGAccount.CGAccountDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CGAccount.CGAccountDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("onLogin")) {
                        result[0] = args[0];
                    }
                    return null;
                }));
        CGAccount.getInstance().login(CGAccountType.Facebook);
        waitFor(() -> result[0] != null);
        assertSame(CGSession.getInstance(), result[0]);
        return CGSession.getInstance().getFpid();
    }

    @Test
    public void loginWithAndWithoutATokenAndChannelOneEvents() throws Exception {
        assertTrue(CGSdk.getModules().contains(fb));
        // Graph answer for u2; its nested picture URL is not the one reported, as the next
        // assertion shows.
        GraphRequest.GRAPH.put("u2", new JSONObject("{id:'u2',name:'Bob',picture:{data:{url:'https://p'}}}"));
        Got login = new Got();
        fb.login(login);
        // A login without a token opens the login screen asking these four read permissions, in
        // this order.
        assertEquals(Arrays.asList("public_profile", "user_friends", "email", "user_link"),
                screen(LoginManager.SCREEN).getStringArrayListExtra("permissions"));
        answer(RequestCodeOffset.Login, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok-u2").putExtra(LoginManager.EXTRA_USER_ID, "u2"));
        JSONObject user = (JSONObject) login.await(1);
        // picture_url is built from the Graph address of the user id at 256x256, not taken from
        // the Graph's picture data.
        assertEquals(Arrays.asList("u2", "Bob", "tok-u2", "https://graph.facebook.com/u2/picture?width=256&height=256"),
                Arrays.asList(user.get("social_id"), user.get("name"), user.get("access_token"), user.get("picture_url")));

        fb.login(login); // the token is there now: no login screen
        login.await(2);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        GraphRequest.GRAPH.remove("u2");
        // Without a Graph entry for u2, the user update fails with FacebookGetUserDataFailed as
        // the third outcome.
        fb.userUpdate(login);
        assertEquals(CGError.FacebookGetUserDataFailed, login.await(3));

        fb.logout();
        assertFalse(fb.isUserLoggedIn());
        fb.login(login);
        answer(RequestCodeOffset.Login, Activity.RESULT_CANCELED, null);
        fb.login(login);
        answer(RequestCodeOffset.Login, Activity.RESULT_OK, new Intent().putExtra("error", "app not set up"));
        // A cancelled result gives FacebookUserCanceledAction, and an OK result with an error
        // extra gives FacebookException; these are outcomes 4 and 5.
        assertEquals(Arrays.asList(CGError.FacebookUserCanceledAction, CGError.FacebookException), login.subList(3, 5));

        // Channels 1 and -1 reach AppEventsLogger and channel 2 does not, so there are exactly two
        // events; properties are logged as strings, e.g. level 3 becomes "3".
        CGSdk.traceData("level_up", new JSONObject().put("level", 3), 1);
        CGSdk.traceData("ad_shown", new JSONObject(), 2);
        CGSdk.traceData("everywhere", new JSONObject(), -1);
        assertEquals(Arrays.asList("level_up", "3", "everywhere"), Arrays.asList(AppEventsLogger.EVENTS.get(0).getString("_eventName"),
                AppEventsLogger.EVENTS.get(0).getString("level"), AppEventsLogger.EVENTS.get(1).getString("_eventName")));
        assertEquals(2, AppEventsLogger.EVENTS.size());
    }

    /**
     * Sets the Graph's me/friends list to the given ids and returns what getFpUsersFromFbFriends
     * reports.
     */
    private JSONArray friends(String... ids) throws Exception {
        JSONArray friends = new JSONArray();
        for (String id : ids) {
            friends.put(new JSONObject("{id:'" + id + "',name:'N',picture:{data:{url:'https://p'}}}"));
        }
        GraphRequest.GRAPH.put("me/friends", new JSONObject().put("data", friends));
        Got got = new Got();
        fb.getFpUsersFromFbFriends(got);
        return (JSONArray) got.await(1);
    }

    @Test
    public void friendsMapToFpidsFromTheCacheThenSocialToFpidAndGameRequests() throws Exception {
        // Logging in as f2 first makes the passport give f2 an fpid, so f2 can later be resolved
        // as a friend.
        String friendFpid = loginThroughAccount("f2");
        assertEquals(friendFpid, Passport.of(servers).fpidOf("fb:f2"));
        String me = loginThroughAccount("me"); // user id "me": the Graph's "me/friends" are this user's
        SocialUserBean cached = new SocialUserBean();
        cached.setCurrentFpid(me);
        cached.setSid("f1");
        cached.setFpid("fp-f1");
        cached.setSocialType("fp_business");
        // A cached social row maps f1 to fp-f1 for the current user me, so f1 can be resolved
        // without the passport.
        CGDBInstance.getInstance().addSocialUsers(Collections.singletonList(cached));

        int calls = servers.received("/passport").size();
        JSONArray found = friends("f1", "f2", "f3");
        // f1 comes from the cache and f2 from the passport; f3 has no account and is left out,
        // giving two entries.
        assertEquals(Arrays.asList("f1", "fp-f1", "f2", friendFpid, 2), Arrays.asList(found.getJSONObject(0).get("sid"),
                found.getJSONObject(0).get("fpid"), found.getJSONObject(1).get("sid"), found.getJSONObject(1).get("fpid"), found.length()));
        // Only the uncached ids go to the passport, joined with commas.
        assertEquals("f2,f3", servers.received("/passport").get(calls).param("social_ids"));
        // The second lookup makes no passport call, so f2's answer from the first lookup is
        // resolved without the passport this time.
        assertEquals("all cached: no passport call", 2, friends("f1", "f2").length());
        assertEquals(calls + 1, servers.received("/passport").size());

        Got request = new Got();
        fb.sendGameRequest("f7", "join my guild", request);
        assertEquals(Arrays.asList("f7"), screen(GameRequestDialog.SCREEN).getStringArrayListExtra(GameRequestDialog.EXTRA_TO));
        answer(RequestCodeOffset.GameRequest, Activity.RESULT_OK, new Intent().putExtra(GameRequestDialog.EXTRA_REQUEST_ID, "r1")
                .putStringArrayListExtra(GameRequestDialog.EXTRA_TO, new ArrayList<>(Arrays.asList("f7"))));
        // The request callback records the request id followed by the recipient list, e.g. "r1" +
        // [f7] gives "r1[f7]".
        assertEquals("r1[f7]", request.await(1));
    }

    private String file(String name, long length) throws Exception {
        // setLength makes a file of the given size without writing content, which is enough for
        // the size check and the type check.
        File file = new File(activity.getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file.getPath();
    }

    @Test
    public void sharesAndTheImageLinkShareWithItsFailures() throws Exception {
        // Logged out, so the first shareMultipleLink fails at once with UserNotLoggedIn, the first
        // of six errors.
        logoutAccount();
        Got share = new Got();
        CGFacebookHelper.shareMultipleLink(1, "https://img/x.png", "t", "c", "p", share);
        fb.shareLink("https://game.example/news", share);
        assertEquals("https://game.example/news", screen(ShareDialog.SCREEN).getDataString());
        answer(RequestCodeOffset.Share, Activity.RESULT_CANCELED, null);
        fb.shareImage(file("photo.png", 0), share); // a photo needs the Facebook app: login, then failure
        // Answering the login as u5 still ends in FacebookException, since the photo share needs
        // the Facebook app.
        answerLogin("u5");
        String fpid = loginThroughAccount("sharer");
        // A missing file, a file one byte over M_BYTE and a non-image file give, in order,
        // CGErrorUploadImgNotExists, CGErrorUploadImgTooBig and CGErrorUploadImgFail.
        CGFacebookHelper.shareMultipleLink(0, new File(activity.getCacheDir(), "gone.png").getPath(), "t", "c", "p", share);
        CGFacebookHelper.shareMultipleLink(0, file("big.png", CGFacebookHelper.M_BYTE + 1), "t", "c", "p", share);
        CGFacebookHelper.shareMultipleLink(0, file("notes.txt", 10), "t", "c", "p", share);
        share.await(6);
        assertEquals(Arrays.asList(CGError.UserNotLoggedIn, CGError.FacebookUserCanceledAction, CGError.FacebookException,
                CGError.CGErrorUploadImgNotExists, CGError.CGErrorUploadImgTooBig, CGError.CGErrorUploadImgFail), share);

        // A real PNG from the module's resources, so the upload and the download below can be
        // compared byte for byte.
        byte[] picture = Files.readAllBytes(Paths.get("src/main/res/drawable/dd__account_facebook_sm_logo.png"));
        String pic = file("pic.png", 0);
        Files.write(Paths.get(pic), picture);
        CGFacebookHelper.shareMultipleLink(0, pic, "Title", null, "pl-7", share);
        Intent shortLink = screen(ShareDialog.SCREEN);
        List<GameServers.Call> links = servers.received("/link/short_link");
        GameServers.Call link = links.get(links.size() - 1);
        assertTrue(link.param("img_url").startsWith(servers.baseUrl() + "/link/img/"));
        try (InputStream in = new URL(link.param("img_url")).openStream()) {
            assertArrayEquals("the upload's address serves its bytes", picture, in.readAllBytes());
        }
        // The short-link request carries the sharer's fpid, a null content sent as "", the payload
        // and this ios_url value.
        assertEquals(Arrays.asList(fpid, "Title", "", "pl-7", "fb100000000000001"), Arrays.asList(link.param("sender_id"),
                link.param("title"), link.param("content"), link.param("payload"), link.param("ios_url")));
        assertTrue(shortLink.getDataString().matches("https://game\\.caltanix\\.com/[a-z]+"));
        answer(RequestCodeOffset.Share, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "post-1"));
        assertEquals("post-1", share.await(7));

        fb.launchPicker(share);
        // The picker is started with request code 995, and a cancelled result for that code gives
        // FacebookSendRequestError.
        assertEquals(995, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        CGSdk.onActivityResult(995, Activity.RESULT_CANCELED, null);
        assertEquals(CGError.FacebookSendRequestError, share.await(8));
    }

    private void resumeWith(String payload) throws Exception {
        // Creates a short link that carries the payload, opens the activity with it as a VIEW
        // intent, and resumes. The method waits for the /link/params fetch and then 300 ms more,
        // so the answer reaches the helper.
        Got link = new Got();
        CGFacebookRequestHelper.requestLink(servers.baseUrl() + "/link/short_link",
                Map.of("img_url", "https://i", "host", "game.caltanix.com", "payload", payload), new CGFacebookRequestHelper.OnRequestListener() {
                    public void onSuccess(JSONObject response) { link.add(response.optString("shortlink")); }
                    public void onError(CGError error) { link.add(error); }
                });
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse((String) link.await(1))));
        int calls = servers.received("/link/params").size();
        CGSdk.onResume();
        waitFor(() -> servers.received("/link/params").size() > calls);
        long answered = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void payloadOnResumeGetPayloadAndPermissions() throws Exception {
        Got payloads = new Got();
        fb.setDelegate(payloads);
        fb.getPayload();
        // Before any link has been opened, the payload is the empty string.
        assertEquals("no code yet", "", payloads.await(1));
        resumeWith("pl-1");
        // After the resume the link is cleared from the intent, so it is not handled a second
        // time.
        assertNull(activity.getIntent().getData());
        int fetches = servers.received("/link/params").size();
        fb.getPayload();
        fb.setDelegate(null);
        resumeWith("pl-3");
        fb.setDelegate(payloads);
        fb.getPayload();
        assertEquals(Arrays.asList("", "pl-1", "pl-1", "pl-3"), Arrays.asList(payloads.get(0), payloads.get(1), payloads.get(2), payloads.await(4)));
        // From the count taken after pl-1, the cached getPayload adds no fetch, while the pl-3
        // resume and the final getPayload add one each.
        assertEquals("cached, then fetched", fetches + 2, servers.received("/link/params").size());

        // A token that holds only public_profile.
        AccessToken.setCurrentAccessToken(token("u3", "public_profile"));
        Got ask = new Got();
        // An empty list gives FacebookAskNullPermissionNullError, the held public_profile succeeds
        // without a screen, and user_link opens a read login that is answered below.
        fb.askPermission(Collections.emptyList(), ask);
        fb.askPermission(Collections.singletonList("public_profile"), ask);
        GraphRequest.GRAPH.put("u3", new JSONObject("{id:'u3',link:'https://fb.me/u3'}"));
        fb.askPermission(Collections.singletonList("user_link"), ask);
        answerLogin("u3");
        ask.await(3);
        assertEquals(Arrays.asList(CGError.FacebookAskNullPermissionNullError, "ok", "ok"), ask);
        assertTrue(fb.hasPermission("user_link") && fb.hasPermission("public_profile"));
        // a held permission is granted at once; a missing one, public_profile too, is asked with a read login
        Got granted = new Got();
        fb.askPublishPermission(granted);
        fb.askFriendsPermission(granted);
        answerLogin("u3");
        // With no current token even public_profile is missing, so this publish request opens a
        // login as well.
        AccessToken.setCurrentAccessToken(null);
        fb.askPublishPermission(granted);
        answerLogin("u3");
        granted.await(3);
        assertEquals(Arrays.asList("ok", "ok", "ok"), granted);
        // The user's Graph link is sent to /ta as user_facebook_link_url; the replace removes
        // JSON's escaped slashes before the text is matched.
        waitFor(() -> servers.received("/ta").toString().replace("\\/", "/").contains("\"user_facebook_link_url\":\"https://fb.me/u3\""));
    }
}
