package com.caltanix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import devserver.GameServers;

/**
 * Starts the servers' stand-in once, points the settings at it (cgsdk.server_base) and installs the
 * SDK from its shipped settings on a fresh Robolectric activity. Each install replaces the activity,
 * the settings and the modules, so any test may install again.
 */
public final class SdkTestSupport {
    private static GameServers servers;

    private SdkTestSupport() {
    }

    /** The servers' stand-in, started on first use and kept for the whole run. */
    public static synchronized GameServers servers() {
        if (servers == null) {
            try {
                servers = GameServers.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return servers;
    }

    /** Installs the SDK against the stand-in; returns the new activity. */
    public static Activity install() {
        return installAt(servers().baseUrl());
    }

    /** Installs the SDK with its endpoints at another base (e.g. deadBaseUrl()). */
    public static Activity installAt(String serverBase) {
        System.setProperty(CGSdk.SERVER_BASE_PROPERTY, serverBase);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> result = new AtomicReference<>();
        CGSdk.install(activity, new CGCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                result.set(json);
            }

            @Override
            public void onError(CGError error) {
                result.set(error);
            }
        });
        waitFor(() -> result.get() != null);
        if (result.get() instanceof CGError) {
            throw new AssertionError("install failed: " + result.get());
        }
        return activity;
    }

    /** A base url where nothing listens. */
    public static String deadBaseUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
