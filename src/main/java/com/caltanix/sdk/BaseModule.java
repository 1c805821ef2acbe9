package com.caltanix.sdk;

import android.content.Intent;

import org.json.JSONObject;

/**
 * A module CGSdk installs from the settings' "modules" section. CGSdk calls initialize with the
 * module's section, then forwards lifecycle, network, activity results, login notifications and
 * traced events; the hooks do nothing unless a module overrides them.
 */
public abstract class BaseModule {
    /** Set by the module once its initialize has succeeded. */
    protected boolean moduleInitialized = false;

    public abstract void initialize(JSONObject moduleConfig) throws Exception;

    /** Whether the module needs a logged-in user to work. */
    public boolean isUserLoginRequired() {
        return false;
    }

    public void netWorkConnection(boolean netWorkStatus) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onUserLogin(String userID) {
    }

    public void onNewUser(String userID) {
    }

    public void onUserLogout() {
    }

    /** An event from CGSdk.traceData; the module's own check on which (channel bits) decides. */
    public void onTraceData(String event_name, JSONObject event_properties, int which) {
    }

    public void onPayment(String productId, String purchase_token, String orderID, JSONObject jsonObject, JSONObject error) {
    }
}
