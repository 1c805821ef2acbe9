/*
 * Connects the Cocos game activity to the SDK. onCreate starts the SDK install, opens the script
 * bridge and starts ads and Remote Config. Each later lifecycle step, activity result and
 * permission result is passed on to CGSdk after the base class handles it.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.cocos.game.applovin.AppLovinSdkMgr;
import com.cocos.game.firebase.RemoteConfig;
import com.cocos.lib.CocosActivity;

import org.json.JSONObject;

/**
 * The game's activity, the one Android launches. It installs the SDK, lets script events reach the
 * bridge, starts ads and Remote Config, and forwards its lifecycle and results to the SDK.
 */
public class AppActivity extends CocosActivity {

    private static final String TAG = "BND-AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The install's outcome reaches script only through the bridge: success and failure each
        // call their own bridge method, and failure passes the error's text.
        CGSdk.install(this, new CGCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d(TAG, "install: " + result);
                JsbSdkBridge.onInstSdkSuccess();
            }

            @Override
            public void onError(CGError error) {
                Log.d(TAG, "install failed: " + error);
                JsbSdkBridge.onInstSdkErr(error.toString());
            }
        });
        // Runs right after install is started, without waiting for its callback, so the bridge
        // listens while the install may still be under way.
        JsbSdkBridge.listen();
        AppLovinSdkMgr.getInstance().init(this);
        RemoteConfig.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CGSdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CGSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CGSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CGSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CGSdk.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, and CGSdk decides what to do by request code; gallery picks
        // for PhotoUtil are one example.
        CGSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results carrying PermissionUtil.REQUEST_JS_CODE go on to the SDK's JS listener.
        CGSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
