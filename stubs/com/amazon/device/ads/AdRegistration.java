/*
 * Stand-in for Amazon Publisher Services' registration (com.amazon.device.ads.AdRegistration): keeps the
 * app key; DTBAdRequest fails while no app is registered.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static volatile String appKey;

    public static void getInstance(String key, Context context) {
        appKey = key;
    }

    static boolean isInitialized() {
        return appKey != null;
    }
}
