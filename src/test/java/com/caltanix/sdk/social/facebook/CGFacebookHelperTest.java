package com.caltanix.sdk.social.facebook;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static com.caltanix.sdk.social.facebook.FacebookTestSupport.answerLogin;
import static com.caltanix.sdk.social.facebook.FacebookTestSupport.screen;
import static com.caltanix.sdk.social.facebook.FacebookTestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.social.facebook.FacebookTestSupport.Outcome;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookGamingVideoShareListener;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Job 26 (initialize, login, user update, logout, channel-1 events) and job 29 (permissions, gaming services, events). */
@RunWith(RobolectricTestRunner.class)
public class CGFacebookHelperTest {
    private final CGFacebookHelper fb = CGFacebookHelper.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = SdkTestSupport.install();
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.GRAPH.clear();
        AppEventsLogger.EVENTS.clear();
    }

    @Test
    public void withATokenLoginReadsTheUserFromGraphWithoutTheLoginScreen() throws Exception {
        assertTrue(CGSdk.getModules().contains(fb));
        assertTrue(fb.isHelperInitialized());
        GraphRequest.GRAPH.put("u1", new JSONObject("{id:'u1',name:'Ann',email:'ann@x.org',"
                + "link:'https://fb.me/ann',picture:{data:{url:'https://pic/ann'}}}"));
        AccessToken.setCurrentAccessToken(token("u1", "public_profile"));

        Outcome login = new Outcome();
        fb.login(login);
        waitFor(() -> login.done);
        assertEquals("u1", login.json.getString("social_id"));
        assertEquals("tok-u1", login.json.getString("access_token"));
        assertEquals("ann@x.org", login.json.getString("email"));
        assertEquals("https://graph.facebook.com/u1/picture?width=256&height=256", login.json.getString("picture_url"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        GraphRequest.GRAPH.remove("u1");
        Outcome graphError = new Outcome();
        fb.userUpdate(graphError);
        waitFor(() -> graphError.done);
        assertSame(CGError.FacebookGetUserDataFailed, graphError.error);

        fb.logout();
        assertFalse(fb.isUserLoggedIn());
        AccessToken.setCurrentAccessToken(new AccessToken("old", "u1", Collections.emptyList(), new java.util.Date(1)));
        assertFalse(fb.isUserLoggedIn());
    }

    @Test
    public void withoutATokenLoginRunsTheLoginScreenWithItsSuccessCancelAndError() throws Exception {
        GraphRequest.GRAPH.put("u2", new JSONObject("{id:'u2',name:'Bob'}"));
        Outcome ok = new Outcome();
        fb.login(ok);
        Intent loginScreen = screen(activity, LoginManager.SCREEN).intent;
        assertEquals(Arrays.asList("public_profile", "user_friends", "email", "user_link"),
                loginScreen.getStringArrayListExtra("permissions"));
        CGSdk.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok-u2").putExtra(LoginManager.EXTRA_USER_ID, "u2"));
        waitFor(() -> ok.done);
        assertEquals("u2", ok.json.getString("social_id"));
        assertEquals("Bob", ok.json.getString("name"));
        assertTrue(fb.isUserLoggedIn() && fb.hasPermission("user_friends"));

        fb.logout();
        Outcome cancel = new Outcome();
        fb.login(cancel);
        screen(activity, LoginManager.SCREEN);
        CGSdk.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_CANCELED, null);
        assertSame(CGError.FacebookUserCanceledAction, cancel.error);

        Outcome failed = new Outcome();
        fb.login(failed);
        screen(activity, LoginManager.SCREEN);
        CGSdk.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK,
                new Intent().putExtra(CallbackManagerImpl.EXTRA_ERROR, "app not set up"));
        assertSame(CGError.FacebookException, failed.error);
        assertFalse(fb.isUserLoggedIn());
    }

    @Test
    public void eventsOnChannelOneOrAllReachFacebookOthersDoNot() throws Exception {
        CGSdk.traceData("level_up", new JSONObject().put("level", 3), 1);
        CGSdk.traceData("ad_shown", new JSONObject(), 2);
        CGSdk.traceData("everywhere", new JSONObject(), -1);
        CGSdk.traceData("fb_and_bi", new JSONObject(), 5);
        List<String> names = new ArrayList<>();
        for (Bundle event : AppEventsLogger.EVENTS) {
            names.add(event.getString("_eventName"));
        }
        assertEquals(Arrays.asList("level_up", "everywhere", "fb_and_bi"), names);
        assertEquals("3", AppEventsLogger.EVENTS.get(0).getString("level"));
    }

    @Test
    public void permissionsAreCheckedAndMissingOnesAskedForWithTheUserLinkSentOn() throws Exception {
        AccessToken.setCurrentAccessToken(token("u3", "public_profile"));
        assertTrue(fb.hasPermission("public_profile"));
        assertFalse(fb.hasPermission("user_link"));

        Outcome none = new Outcome();
        fb.askPermission(Collections.emptyList(), none);
        assertSame(CGError.FacebookAskNullPermissionNullError, none.error);

        Outcome held = new Outcome();
        fb.askPermission(Collections.singletonList("public_profile"), held);
        assertTrue(held.done && held.error == null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        GraphRequest.GRAPH.put("u3", new JSONObject("{id:'u3',link:'https://fb.me/u3'}"));
        Outcome asked = new Outcome();
        fb.askPermission(Collections.singletonList("user_link"), asked);
        answerLogin(activity, "u3");
        waitFor(() -> asked.done);
        assertNull(asked.error);
        assertTrue(fb.hasPermission("user_link") && fb.hasPermission("public_profile"));
        waitFor(() -> SdkTestSupport.servers().received("/ta").toString().replace("\\/", "/")
                .contains("\"user_facebook_link_url\":\"https://fb.me/u3\""));
    }

    @Test
    public void friendFinderGamingUploadsAndLoggedEventsWork() throws Exception {
        List<String> found = new ArrayList<>();
        CGFacebookHelper.FriendsFinderCallback finder = new CGFacebookHelper.FriendsFinderCallback() {
            @Override
            public void onSuccess() {
                found.add("ok");
            }

            @Override
            public void onCancel() {
                found.add("cancel");
            }

            @Override
            public void onError(CGError err) {
                found.add(String.valueOf(err.getErrCode()));
            }
        };
        int finderCode = CallbackManagerImpl.RequestCodeOffset.GamingFriendFinder.toRequestCode();
        fb.openFriendFinderDeepLink(finder);
        screen(activity, com.facebook.gamingservices.FriendFinderDialog.SCREEN);
        CGSdk.onActivityResult(finderCode, Activity.RESULT_OK, new Intent());
        fb.openFriendFinderDeepLink(finder);
        CGSdk.onActivityResult(finderCode, Activity.RESULT_OK, new Intent().putExtra(CallbackManagerImpl.EXTRA_ERROR, "x"));
        assertEquals(Arrays.asList("ok", String.valueOf(CGError.FacebookSendRequestError.getErrCode())), found);

        AccessToken.setCurrentAccessToken(token("u4", "public_profile"));
        File image = new File(activity.getCacheDir(), "shot.png");
        Files.write(image.toPath(), new byte[100]);
        boolean[] imageDone = new boolean[1];
        fb.gamingShareUploadPhoto("my shot", Uri.fromFile(image), () -> imageDone[0] = true);
        waitFor(() -> imageDone[0]);
        String photoId = GraphRequest.GRAPH.get("u4/photos").getJSONArray("data").getJSONObject(0).getString("id");
        assertEquals("https://fb.gg/me/media_asset/" + photoId, shadowOf(activity).getNextStartedActivity().getDataString());

        File clip = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[5 * 1024 * 1024 / 2]);
        List<Integer> progress = new ArrayList<>();
        boolean[] videoDone = new boolean[1];
        fb.gamingShareUploadVideo("my clip", Uri.fromFile(clip), new OnFacebookGamingVideoShareListener() {
            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }

            @Override
            public void onVideoUpLoadCompleted() {
                videoDone[0] = true;
            }
        });
        waitFor(() -> videoDone[0]);
        assertEquals(Arrays.asList(40, 80, 100), progress);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://fb.gg/me/media_asset/"));

        HashMap<String, String> params = new HashMap<>();
        params.put("item", "gems");
        fb.logPurchase("4.99", "USD", params);
        fb.logEvent("tutorial_done");
        Bundle purchase = AppEventsLogger.EVENTS.get(0);
        assertEquals(Arrays.asList("fb_mobile_purchase", 4.99, "USD", "gems"), Arrays.asList(purchase.getString("_eventName"),
                purchase.getDouble("_valueToSum"), purchase.getString("fb_currency"), purchase.getString("item")));
        assertEquals("tutorial_done", AppEventsLogger.EVENTS.get(1).getString("_eventName"));
    }
}
