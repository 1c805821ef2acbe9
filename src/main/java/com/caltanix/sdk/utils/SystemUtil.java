package com.caltanix.sdk.utils;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/** System state the SDK reads: network, time, the screen's cut-out, reachability of a host. */
public class SystemUtil {
    /** Kept up to date by CGSdk from the device's connectivity. */
    public static boolean isNetWorkAvailable = true;

    private static final int PING_TIMEOUT_MS = 3000;

    public interface pingCallBack {
        void connect(boolean status);
    }

    /** The current time in ms, the time stamp events carry. */
    public static long getAppLiveTime() {
        return System.currentTimeMillis();
    }

    /** The screen's unsafe insets in px: {"notch": bool, "top", "bottom", "left", "right"}. */
    public static JSONObject getNotchParams(Activity activity) {
        int top = 0, bottom = 0, left = 0, right = 0;
        if (activity != null && activity.getWindow() != null) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                top = cutout.getSafeInsetTop();
                bottom = cutout.getSafeInsetBottom();
                left = cutout.getSafeInsetLeft();
                right = cutout.getSafeInsetRight();
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("notch", top + bottom + left + right > 0);
            json.put("top", top);
            json.put("bottom", bottom);
            json.put("left", left);
            json.put("right", right);
        } catch (JSONException ignored) {
            // the keys are never null
        }
        return json;
    }

    /**
     * Tries to open a connection to the URL's host and port (its scheme's default port when it
     * gives none) on a worker thread and tells the callback, on that thread, whether it could.
     */
    public static void ping(final pingCallBack callBack, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reached;
                try (Socket socket = new Socket()) {
                    URL target = new URL(url);
                    int port = target.getPort() > 0 ? target.getPort() : target.getDefaultPort();
                    socket.connect(new InetSocketAddress(target.getHost(), port), PING_TIMEOUT_MS);
                    reached = true;
                } catch (Exception e) {
                    reached = false;
                }
                callBack.connect(reached);
            }
        }).start();
    }
}
