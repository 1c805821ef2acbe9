/*
 * Part of the AppLovin MAX stand-in (not in the real SDK): the stand-in ad network behind MaxAdView,
 * MaxInterstitialAd and MaxRewardedAd. Loads and shows answer on the main thread, as MAX's listeners do.
 * Tests and the start set the public fields to choose what the network does and read each unit's counts.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaxAdUnit {

    /** Whether loads find an ad; false answers every load with "No Fill". */
    public static volatile boolean fill = true;
    /** Whether showing a ready ad fails. */
    public static volatile boolean displayFails = false;
    public static volatile String networkName = "AppLovin";
    public static volatile double revenue = 0.0025;

    private static final Map<String, MaxAdUnit> units = new LinkedHashMap<>();

    public final String adUnitId;
    public final MaxAdFormat format;
    /** Extra and local extra parameters as the app set them. */
    public final Map<String, Object> extras = new HashMap<>();
    public volatile int loads;
    public volatile int shows;
    private volatile boolean ready;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private MaxAdUnit(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    static MaxAdUnit create(String adUnitId, MaxAdFormat format) {
        MaxAdUnit unit = new MaxAdUnit(adUnitId, format);
        synchronized (units) {
            units.put(adUnitId, unit);
        }
        return unit;
    }

    /** The latest unit made for an ad unit id, or null. */
    public static MaxAdUnit get(String adUnitId) {
        synchronized (units) {
            return units.get(adUnitId);
        }
    }

    public static List<MaxAdUnit> all() {
        synchronized (units) {
            return new ArrayList<>(units.values());
        }
    }

    public boolean isReady() {
        return ready;
    }

    MaxAd ad() {
        return new MaxAd(adUnitId, format, networkName, revenue);
    }

    void load(Runnable afterFill) {
        loads++;
        main.post(() -> {
            if (!fill) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError("No Fill", "stand-in network: no fill"));
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(ad());
            }
            if (afterFill != null) {
                afterFill.run();
            }
        });
    }

    /** A full-screen ad is shown, watched to its end and closed. */
    void show() {
        shows++;
        main.post(() -> {
            MaxAd ad = ad();
            if (!ready || displayFails) {
                listener.onAdDisplayFailed(ad, new MaxError(ready ? "Display failed" : "Ad not ready",
                        "stand-in network: display failed"));
                return;
            }
            ready = false;
            impression(ad);
            if (listener instanceof MaxRewardedAdListener) {
                MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                rewarded.onRewardedVideoStarted(ad);
                rewarded.onRewardedVideoCompleted(ad);
                rewarded.onUserRewarded(ad, new MaxReward("reward", 1));
            }
            listener.onAdHidden(ad);
        });
    }

    void impression(MaxAd ad) {
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    @Override
    public String toString() {
        return adUnitId + " (" + format + "): " + (ready ? "ready" : "not ready") + ", loads " + loads
                + ", shows " + shows;
    }
}
