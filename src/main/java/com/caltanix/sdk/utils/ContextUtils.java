package com.caltanix.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.caltanix.sdk.CGOptions;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.account.CGSession;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The SDK's context (application, current activity), the game's identity and request signing. */
public class ContextUtils {
    private static Application application;
    private static Activity currentActivity;

    /** Set by CGSdk.install (and whenever the game's activity changes). */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        application = activity.getApplication();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The process's application (asked from ActivityThread, so it works before any install too). */
    public static Application getApplication() {
        try {
            Application current = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (current != null) {
                return current;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    /** The current activity, or the application when there is none. */
    public static Context getActiveContext() {
        return currentActivity != null ? currentActivity : getApplication();
    }

    /** The logged-in user (the account session; its getUid() is null when nobody is logged in). */
    public static CGSession getCurrentUser() {
        return CGSession.getInstance();
    }

    /** The passport session key of the logged-in user, null when there is none. */
    public static String getSessionId() {
        return CGSession.getInstance().getSessionKey();
    }

    public static String getGameId() {
        return CGSdk.getSettings().optString("game_id", null);
    }

    /** Offline games keep their BI events on the device until the network and a user are back. */
    public static boolean isOffLineMode() {
        return Boolean.parseBoolean(CGOptions.getInstance().getIs_offline_games());
    }

    /** Signature of a log agent post: md5 of tag, timestamp and the channel's key. */
    public static String makeSignature(String tag, String timestamp, String key) {
        return DeviceUtils.md5(tag + timestamp + key);
    }

    /**
     * Signature of a passport request: HMAC-SHA256, keyed with the environment's secret, of the
     * parameters sorted by name and joined as "k=v&k=v", as lowercase hex.
     */
    public static String makeSignatureV3(Map params) {
        CGOptions options = CGOptions.getInstance();
        String secret = "sandbox".equals(RuntimeConstantsUtils.getEnvironment())
                ? options.getSecret_android_sandbox() : options.getSecret_android_production();
        return signV3(params, secret);
    }

    private static String signV3(Map params, String secret) {
        StringBuilder text = new StringBuilder();
        for (Object entry : (params == null ? new TreeMap<>() : new TreeMap<Object, Object>(params)).entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
