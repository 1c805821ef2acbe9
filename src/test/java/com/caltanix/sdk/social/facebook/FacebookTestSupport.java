package com.caltanix.sdk.social.facebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookAskPermissionListener;
import com.caltanix.sdk.social.facebook.listeners.OnFacebookShareListener;
import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Date;

/** Outcome recorder and the Facebook screens' answers, for the Facebook helper's tests. */
final class FacebookTestSupport {
    private FacebookTestSupport() {
    }

    /** Records the one outcome of a CGCallback / share / permission call. */
    static final class Outcome implements CGCallback, OnFacebookShareListener, OnFacebookAskPermissionListener {
        volatile boolean done;
        volatile JSONObject json;
        volatile String postId;
        volatile CGError error;

        @Override
        public void onSuccess(JSONObject result) {
            json = result;
            done = true;
        }

        @Override
        public void onSuccess(String id) {
            postId = id;
            done = true;
        }

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onError(CGError e) {
            error = e;
            done = true;
        }
    }

    static AccessToken token(String user, String... permissions) {
        return new AccessToken("tok-" + user, user, Arrays.asList(permissions), new Date(System.currentTimeMillis() + 3_600_000));
    }

    /** The Facebook screen the helper opened last (fails if none), with its request code. */
    static ShadowActivity.IntentForResult screen(Activity activity, String action) {
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        if (opened == null || !action.equals(opened.intent.getAction())) {
            throw new AssertionError("no " + action + " screen: " + (opened == null ? null : opened.intent));
        }
        return opened;
    }

    /** The login screen answers: signed in as the user (token "tok-<user>"). */
    static void answerLogin(Activity activity, String user) {
        screen(activity, LoginManager.SCREEN);
        CGSdk.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok-" + user).putExtra(LoginManager.EXTRA_USER_ID, user));
    }
}
