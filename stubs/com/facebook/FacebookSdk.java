/*
 * Stand-in for the Facebook SDK (com.facebook, sign-in and sharing service): not the service itself.
 * Tokens, login results, Graph answers and dialog results come from this stand-in's own state.
 * Here: SDK start-up on the running application.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    /** Starts the SDK on the running application (the real one also reads its app id from the manifest). */
    public static void fullyInitialize() {
        initialized = getApplicationContext() != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The running application (null when there is none). */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static String getSdkVersion() {
        return "stand-in";
    }
}
