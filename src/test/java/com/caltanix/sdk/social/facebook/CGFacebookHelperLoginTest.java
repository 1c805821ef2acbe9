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
import android.os.Bundle;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.social.facebook.FacebookTestSupport.Outcome;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 26 and 29 (permissions): initialize, login, user update, logout, channel-1 events, permissions. */
@RunWith(RobolectricTestRunner.class)
public class CGFacebookHelperLoginTest {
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
}
