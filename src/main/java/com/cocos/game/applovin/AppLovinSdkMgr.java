/*
 * Sets up the Amazon and AppLovin ad SDKs and holds the three ad managers. init must run first,
 * because every request made before it is dropped. Requests made before AppLovin finishes
 * initializing find no managers and also do nothing.
 */
package com.cocos.game.applovin;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.applovin.sdk.AppLovinSdk;

/**
 * Starts the ad SDKs and, once AppLovin is initialized, makes the rewarded, interstitial and banner
 * managers. Script requests reach the managers on the UI thread by placement id (RV, IV, BN).
 */
public class AppLovinSdkMgr {

    private static final String TAG = "BND-AppLovinSdkMgr";

    public static final String AMAZON_APP_ID = "AMAZON_APP_ID_PLACEHOLDER";

    private static final AppLovinSdkMgr instance = new AppLovinSdkMgr();

    /**
     * Set by init; until then showAd, hideAd and openDebugLayer return at once.
     */
    private Activity activity;
    private AppLovinRvMgr rvMgr;
    private AppLovinIvMgr ivMgr;
    private AppLovinBnMgr bnMgr;

    public static AppLovinSdkMgr getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        Log.d(TAG, "init: ");
        this.activity = activity;
        AdRegistration.getInstance(AMAZON_APP_ID, activity);
        // The managers are made only in this initialization callback, each creating its ad for the
        // activity passed to init.
        AppLovinSdk.getInstance(activity).initializeSdk(() -> {
            Log.d(TAG, "onSdkInitialized: ");
            AppLovinRvMgr rv = new AppLovinRvMgr();
            rv.createRewardedAd(activity);
            AppLovinIvMgr iv = new AppLovinIvMgr();
            iv.createInterstitialAd(activity);
            AppLovinBnMgr bn = new AppLovinBnMgr();
            bn.createBannerAd(activity);
            // All three are assigned together only after each one has been created, so no request
            // sees a manager that has not yet made its ad.
            rvMgr = rv;
            ivMgr = iv;
            bnMgr = bn;
        });
    }

    public void showAd(String placementId, String from) {
        Log.d(TAG, "showAd: " + placementId + " from " + from);
        if (activity == null) {
            return;
        }
        // Both the placement match and the manager call run on the UI thread. An unknown id, or a
        // manager not yet made, does nothing beyond the log line above.
        activity.runOnUiThread(() -> {
            if (AppLovinRvMgr.PLACEMENT_ID.equals(placementId) && rvMgr != null) {
                rvMgr.show(from);
            } else if (AppLovinIvMgr.PLACEMENT_ID.equals(placementId) && ivMgr != null) {
                ivMgr.show(from);
            } else if (AppLovinBnMgr.PLACEMENT_ID.equals(placementId) && bnMgr != null) {
                bnMgr.show();
            }
        });
    }

    /** Only the banner can be hidden, so any request hides it. */
    public void hideAd(String param) {
        Log.d(TAG, "hideAd: " + param);
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (bnMgr != null) {
                bnMgr.hide();
            }
        });
    }

    /** Whether a rewarded (RV) or interstitial (IV) ad is loaded; false for anything else. */
    public boolean isAdReady(String placementId) {
        // Runs on the caller's thread, unlike show and hide, and gives false for both ad types
        // until initialization finishes.
        if (AppLovinRvMgr.PLACEMENT_ID.equals(placementId)) {
            return rvMgr != null && rvMgr.isReady();
        }
        if (AppLovinIvMgr.PLACEMENT_ID.equals(placementId)) {
            return ivMgr != null && ivMgr.isReady();
        }
        return false;
    }

    public void openDebugLayer() {
        Log.d(TAG, "openDebugLayer: ");
        if (activity == null) {
            return;
        }
        // Opens AppLovin's mediation debugger on the UI thread.
        activity.runOnUiThread(() -> AppLovinSdk.getInstance(activity).showMediationDebugger());
    }
}
