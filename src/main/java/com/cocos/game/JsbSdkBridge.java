/*
 * Connects the game's script layer to the native account, analytics, remote-config and ad code.
 * Script events registered in listen are routed to event reporting, user-property setting, login,
 * and ad show, hide and debug calls on AppLovinSdkMgr. Native callbacks for login and ad lifecycle
 * go back to script as named events, each posted through CocosHelper.runOnGameThread. The
 * isInstalled flag is set by onInstSdkSuccess and cleared by onInstSdkErr, and it gates login, so
 * a login event does nothing until the install-success callback has run.
 */
package com.cocos.game;

import android.util.Log;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGAccountType;
import com.caltanix.sdk.marketing.thinkinggame.CGThinkinggameHelper;
import com.cocos.game.applovin.AppLovinSdkMgr;
import com.cocos.game.dd.BndCGAccountDelegate;
import com.cocos.game.firebase.RemoteConfig;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridgeWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class JsbSdkBridge {

    private static final String TAG = "BND-JsbSdkBridge";

    /**
     * Guards listen so the six script listeners are registered at most once; a second call returns
     * before adding duplicates.
     */
    private static Boolean listening = false;
    /**
     * Starts false, so login is ignored until onInstSdkSuccess sets it and ignored again after
     * onInstSdkErr clears it.
     */
    private static Boolean isInstalled = false;

    public static void listen() {
        Log.d(TAG, "listen: ");
        if (listening) {
            return;
        }
        // These event names are what script sends, so renaming one here stops that script event
        // from reaching its handler.
        JsbBridgeWrapper.getInstance().addScriptEventListener("report", JsbSdkBridge::reportEvent);
        JsbBridgeWrapper.getInstance().addScriptEventListener("user_set", JsbSdkBridge::reportUserProperty);
        JsbBridgeWrapper.getInstance().addScriptEventListener("login", JsbSdkBridge::login);
        JsbBridgeWrapper.getInstance().addScriptEventListener("show_ad", JsbSdkBridge::showAd);
        JsbBridgeWrapper.getInstance().addScriptEventListener("hide_ad", JsbSdkBridge::hideAd);
        JsbBridgeWrapper.getInstance().addScriptEventListener("open_ad_debug_layer", JsbSdkBridge::openAdDebugLayer);
        listening = true;
    }

    public static boolean isListening() {
        return listening;
    }

    public static void onlogin(String fpID) {
        Log.d(TAG, "onlogin: fpid" + fpID);
        // Posting to the game thread means script receives "onlogin" with the fpID string on that
        // thread, whichever thread called onlogin.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                JsbBridgeWrapper.getInstance().dispatchEventToScript("onlogin", fpID);
            }
        });
    }

    public static void onInstSdkSuccess() {
        Log.d(TAG, "onInstSdkSuccess: ");
        isInstalled = true;
    }

    public static void onInstSdkErr(String cgError) {
        Log.d(TAG, "onInstSdkErr: ");
        isInstalled = false;
    }

    /**
     * Expects JSON with string keys "placementID" and "from", e.g.
     * {"placementID":"x","from":"shop"}. Malformed JSON or a missing key raises JSONException,
     * which is rethrown unchecked.
     */
    public static void showAd(String param) {
        Log.d(TAG, "showAd: " + param);
        try {
            JSONObject jo = new JSONObject(param);
            String placementId = jo.getString("placementID");
            String from = jo.getString("from");
            AppLovinSdkMgr.getInstance().showAd(placementId, from);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike showAd, the raw param string is passed on without any JSON parsing.
     */
    public static void hideAd(String param) {
        Log.d(TAG, "hideAd: " + param);
        AppLovinSdkMgr.getInstance().hideAd(param);
    }

    /**
     * The param string is ignored.
     */
    private static void openAdDebugLayer(String param) {
        AppLovinSdkMgr.getInstance().openDebugLayer();
    }

    /**
     * Expects {"name":"...","body":{...}}. The body must be a JSON object, or getJSONObject throws
     * and the exception is rethrown unchecked.
     */
    private static void reportEvent(String param) {
        Log.d(TAG, "reportEvent: " + param);
        try {
            JSONObject jo = new JSONObject(param);
            CGSdk.traceData(jo.getString("name"), jo.getJSONObject("body"), 2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static void reportUserProperty(String param) {
        Log.d(TAG, "reportUserProperty: " + param);
        try {
            JSONObject jo = new JSONObject(param);
            // The whole parsed object is passed on as the property set, so each top-level key
            // becomes one user property under USER_SET.
            CGThinkinggameHelper.getInstance().TGUserSet(jo, CGThinkinggameHelper.SetUserType.USER_SET);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isSdkInstalled() {
        return isInstalled;
    }


    /**
     * Unlike the event handlers, this answers synchronously with whatever AppLovinSdkMgr reports
     * for the given param.
     */
    public static boolean isAdReady(String param) {
        return AppLovinSdkMgr.getInstance().isAdReady(param);
    }


    /**
     * The param is ignored. A new delegate is installed on every call before logging in, and a
     * user already logged in uses the Cache login type instead of Express.
     */
    private static void login(String param) {
        Log.d(TAG, "login: ");
        if (isInstalled) {
            CGAccount.getInstance().setDelegate(new BndCGAccountDelegate());
            if (CGAccount.getInstance().isUserLoggedIn()) {
                Log.d(TAG, "login: Cache");
                CGAccount.getInstance().login(CGAccountType.Cache);
            } else {
                Log.d(TAG, "login: Express");
                CGAccount.getInstance().login(CGAccountType.Express);
            }
        }
    }

    /**
     * These four getters pass RemoteConfig strings straight through without checking or
     * transforming them.
     */
    public static String getMoveScaleGroup() {
        return RemoteConfig.getInstance().getMoveScaleGroup();
    }

    public static String getClassicGoldGroup() {
        return RemoteConfig.getInstance().getClassicGoldGroup();
    }

    public static String getConfigOnInstall() {
        return RemoteConfig.getInstance().getConfigOnInstall();
    }

    public static String getConfigOnSession() {
        return RemoteConfig.getInstance().getConfigOnSession();
    }

    /**
     * Carries no payload, while the rewarded and interstitial callbacks below forward the "from"
     * tag given when the ad was shown.
     */
    public static void onRvLoaded() {
        Log.d(TAG, "onRvLoaded: ");
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                JsbBridgeWrapper.getInstance().dispatchEventToScript("on_rv_loaded");
            }
        });
    }

    public static void onRvRewarded(String from) {
        Log.d(TAG, "onRvRewarded: " + from);
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                JsbBridgeWrapper.getInstance().dispatchEventToScript("on_rv_rewarded", from);
            }
        });
    }

    public static void onRvHidden(String from) {
        Log.d(TAG, "onRvHidden: " + from);
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                JsbBridgeWrapper.getInstance().dispatchEventToScript("on_rv_hidden", from);
            }
        });
    }

    public static void onIvHidden(String from) {
        Log.d(TAG, "onIvHidden: " + from);
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                JsbBridgeWrapper.getInstance().dispatchEventToScript("on_iv_hidden", from);
            }
        });
    }
}
