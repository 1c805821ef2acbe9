/*
 * Receives the account SDK's results for the game. Only a successful login goes on to script, as
 * the session's fpid through the bridge; every other result is only written to the debug log.
 */
package com.cocos.game.dd;

import android.util.Log;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGSession;
import com.cocos.game.JsbSdkBridge;

/**
 * The game's account delegate: a successful login sends its fpid to script; the other results
 * are only logged.
 */
public class BndCGAccountDelegate implements CGAccount.CGAccountDelegate {

    private static final String TAG = "BND-CGAccountDelegate";

    @Override
    public void onLoginSuccess(CGSession session) {
        Log.d(TAG, "onLoginSuccess: " + session.getFpid());
        // Script learns of a login only here; login errors, bind results, logout and password
        // changes are not forwarded to it.
        JsbSdkBridge.onlogin(session.getFpid());
    }

    @Override
    public void onLoginError(CGError error) {
        Log.d(TAG, "onLoginError: " + error);
    }

    @Override
    public void onLogout() {
        Log.d(TAG, "onLogout: ");
    }

    @Override
    public void onBindAccountSuccess(CGSession session) {
        Log.d(TAG, "onBindAccountSuccess: " + session.getFpid());
    }

    @Override
    public void onBindAccountError(CGError error) {
        Log.d(TAG, "onBindAccountError: " + error);
    }

    @Override
    public void onChangePasswordSuccess() {
        Log.d(TAG, "onChangePasswordSuccess: ");
    }

    @Override
    public void onChangePasswordError(CGError error) {
        Log.d(TAG, "onChangePasswordError: " + error);
    }
}
