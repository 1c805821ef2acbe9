package com.caltanix.sdk.social.facebook;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGAccountType;
import com.caltanix.sdk.account.CGSession;
import com.caltanix.sdk.social.facebook.listeners.*;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Facebook helper tests' recorder of outcomes and the Facebook screens' answers. */
final class FacebookTestSupport {
    private FacebookTestSupport() {
    }

    /** Every listener of the helper: each outcome is added to got ("ok", "cancel", a CGError or the value). */
    static final class Recorder implements CGCallback, OnFacebookShareListener, OnFacebookAskPermissionListener,
            OnFacebookGetGameFriendsListener, OnFacebookSendGameRequestListener, OnFacebookGamingVideoShareListener,
            CGFacebookHelper.onFbFriendsGetFpids, CGFacebookHelper.FriendsFinderCallback,
            CGFacebookHelper.LaunchPickerCallback, CGFacebookHelper.Delegate {
        final List<Object> got = new CopyOnWriteArrayList<>();

        Object await(int count) {
            waitFor(() -> got.size() >= count);
            return got.get(count - 1);
        }

        public void onSuccess(JSONObject result) { got.add(result); }
        public void onSuccess(String postId) { got.add(postId); }
        public void onSuccess() { got.add("ok"); }
        public void onSuccess(JSONArray friends) { got.add(friends); }
        public void onSuccess(String requestId, List<String> to) { got.add(requestId + to); }
        public void success(Uri uri) { got.add(uri); }
        public void onGetPayloadSuccess(String payload) { got.add(payload); }
        public void onProgress(int percent) { got.add(percent); }
        public void onVideoUpLoadCompleted() { got.add("ok"); }
        public void onCancel() { got.add("cancel"); }
        public void onError(CGError error) { got.add(error); }
        public void onFail(CGError error) { got.add(error); }
        public void failed(CGError error) { got.add(error); }
        public void onGetPayloadFailed(CGError error) { got.add(error); }
    }

    static AccessToken token(String user, String... permissions) {
        return new AccessToken("tok-" + user, user, Arrays.asList(permissions), new Date(System.currentTimeMillis() + 3_600_000));
    }

    /** The Facebook screen the helper opened last (fails unless it has that action). */
    static Intent screen(Activity activity, String action) {
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        if (!action.equals(opened[0].intent.getAction())) {
            throw new AssertionError("not a " + action + " screen: " + opened[0].intent);
        }
        return opened[0].intent;
    }

    /** A Facebook screen's answer, as the activity hands it on. */
    static void answer(CallbackManagerImpl.RequestCodeOffset screen, int resultCode, Intent data) {
        CGSdk.onActivityResult(screen.toRequestCode(), resultCode, data);
    }

    /** The login screen answers: signed in as the user (token "tok-<user>"). */
    static void answerLogin(Activity activity, String user) {
        screen(activity, LoginManager.SCREEN);
        answer(CallbackManagerImpl.RequestCodeOffset.Login, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok-" + user).putExtra(LoginManager.EXTRA_USER_ID, user));
    }

    /** CGAccount logs in with the Facebook helper (a current token) and the passport's login_with_sns. */
    static String loginThroughAccount(String user) throws Exception {
        GraphRequest.GRAPH.put(user, new JSONObject().put("id", user).put("name", "N" + user));
        AccessToken.setCurrentAccessToken(token(user, "public_profile", "user_friends"));
        Object[] result = new Object[1];
        CGAccount.getInstance().setDelegate((CGAccount.CGAccountDelegate) Proxy.newProxyInstance(
                CGAccount.class.getClassLoader(), new Class[]{CGAccount.CGAccountDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("onLogin")) {
                        result[0] = args[0];
                    }
                    return null;
                }));
        CGAccount.getInstance().login(CGAccountType.Facebook);
        waitFor(() -> result[0] != null);
        if (result[0] != CGSession.getInstance()) {
            throw new AssertionError("login failed: " + result[0]);
        }
        return CGSession.getInstance().getFpid();
    }
}
