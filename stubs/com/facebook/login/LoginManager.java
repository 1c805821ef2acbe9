/*
 * Stand-in for the Facebook SDK (com.facebook.login): sign-in. A login opens the Facebook login screen
 * (action SCREEN, extra "permissions") for result with request code Login; the screen (the user, or a
 * test) answers through the CallbackManager: RESULT_OK with EXTRA_ACCESS_TOKEN and EXTRA_USER_ID signs
 * in (granting EXTRA_GRANTED, or else the asked permissions plus those the user's token already
 * had), CallbackManagerImpl.EXTRA_ERROR fails, anything else is a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    public static final String SCREEN = "com.facebook.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_GRANTED = "granted_scopes";
    private static final LoginManager instance = new LoginManager();

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private final Set<String> asked = new LinkedHashSet<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> CallbackManagerImpl.deliver(callback, resultCode, data, this::signIn));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        asked.clear();
        if (permissions != null) {
            asked.addAll(permissions);
        }
        Intent screen = new Intent(SCREEN)
                .putStringArrayListExtra("permissions", new ArrayList<>(asked))
                .putExtra("behavior", loginBehavior.name());
        activity.startActivityForResult(screen, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    private LoginResult signIn(Intent data) {
        String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null) {
            return null;
        }
        String userId = data.getStringExtra(EXTRA_USER_ID);
        Set<String> granted = new LinkedHashSet<>();
        ArrayList<String> grantedExtra = data.getStringArrayListExtra(EXTRA_GRANTED);
        if (grantedExtra != null) {
            granted.addAll(grantedExtra);
        } else {
            granted.addAll(asked);
            AccessToken previous = AccessToken.getCurrentAccessToken();
            if (previous != null && previous.getUserId() != null && previous.getUserId().equals(userId)) {
                granted.addAll(previous.getPermissions());
            }
        }
        // The expiry is always a fixed 60 days from now in this stub, whereas the SDK takes the
        // token's expiry from the login answer.
        AccessToken accessToken = new AccessToken(token, userId, granted,
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
        AccessToken.setCurrentAccessToken(accessToken);
        return new LoginResult(accessToken);
    }
}
