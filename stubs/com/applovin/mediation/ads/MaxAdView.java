/*
 * Stand-in for AppLovin MAX's banner view (com.applovin.mediation.ads.MaxAdView), served by the stand-in
 * network in MaxAdUnit: a loaded banner makes an impression (displayed, revenue) while it is visible and
 * refreshing.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    final MaxAdUnit unit;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        unit = MaxAdUnit.create(adUnitId, MaxAdFormat.BANNER);
    }

    public void setListener(MaxAdViewAdListener listener) {
        unit.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        unit.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        unit.extras.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        unit.extras.put(key, value);
    }

    public void loadAd() {
        unit.load(() -> {
            if (autoRefresh && getVisibility() == View.VISIBLE) {
                unit.impression(unit.ad());
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }
}
