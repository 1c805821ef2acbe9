/*
 * Stand-in for the AppLovin SDK's entry point (com.applovin.sdk.AppLovinSdk): initialization answers on
 * the main thread; the mediation debugger is a dialog listing the stand-in network's ad units.
 */
package com.applovin.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.ads.MaxAdUnit;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    private static AppLovinSdk instance;
    private Context context;
    private volatile boolean initialized;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        instance.context = context;
        return instance;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSdkInitialized();
        });
    }

    public void showMediationDebugger() {
        StringBuilder units = new StringBuilder("SDK initialized: " + initialized);
        for (MaxAdUnit unit : MaxAdUnit.all()) {
            units.append('\n').append(unit);
        }
        new AlertDialog.Builder(context).setTitle("MAX Mediation Debugger").setMessage(units).show();
    }
}
