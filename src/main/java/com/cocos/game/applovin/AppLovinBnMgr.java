/*
 * Creates one MAX banner view that spans the full width at the bottom of the activity's content
 * view. An Amazon bid request is sent first, and whether it succeeds or fails its result is stored
 * on the view before the MAX ad is loaded again. The banner starts hidden. show makes it visible,
 * restarts auto-refresh and loads, while hide stops refresh and makes it invisible. Paid revenue
 * is reported through CGSdk.traceData as "ads_revdata". createBannerAd must run before show or
 * hide, because ad is null until then.
 */
package com.cocos.game.applovin;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.caltanix.sdk.CGSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLovinBnMgr implements MaxAdViewAdListener, MaxAdRevenueListener {

    private static final String TAG = "BND-AppLovinBnMgr";

    public static final String AD_UNIT_ID = "BN_AD_UNIT_ID_PLACEHOLDER";
    public static final String PLACEMENT_ID ="BN";
    public static final String AMAZON_AD_SLOT_ID = "AMAZON_BN_SLOT_ID_PLACEHOLDER";

    /**
     * Null until createBannerAd assigns it, and show, hide and the Amazon callbacks all
     * dereference it.
     */
    private MaxAdView ad;

    void createBannerAd(Activity activity) {
        ad = new MaxAdView(AD_UNIT_ID, activity);
        ad.setListener(this);

        // Color.alpha(0) is the alpha component of the int 0, which is 0, so the background color
        // is 0 and fully transparent.
        ad.setBackgroundColor(Color.alpha(0));

        // Full-width banner anchored to the bottom of the content view
        int heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
        // Only the height comes from the adaptive banner size, converted from dp to pixels. The
        // width is MATCH_PARENT, so it follows the content view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        params.gravity = Gravity.BOTTOM;
        ad.setLayoutParams(params);

        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ad);


        ad.setRevenueListener(this);

        // The Amazon request runs before the first loadAd, and its callback calls loadAd again
        // once the Amazon result has been attached.
        loadAmazonBannerAd();

        ad.loadAd();

        // This is set before hide runs, so the stopAutoRefresh call in hide happens with the
        // parameter in place.
        ad.setExtraParameter("allow_pause_auto_refresh_immediately", "true");

        // The banner is attached and loading but stays invisible, with refresh stopped, until show
        // is called.
        hide();
    }

    public void show() {
        Log.d(TAG, "show: ");
        ad.setVisibility(View.VISIBLE);

        // show restarts refresh and also requests a fresh load right away, rather than waiting for
        // the next refresh cycle.
        ad.startAutoRefresh();

        ad.loadAd();
    }

    public void hide() {
        Log.d(TAG, "hide: ");
        ad.stopAutoRefresh();

        ad.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onAdLoaded(MaxAd maxAd) {
        Log.d(TAG, "onAdLoaded: BN");
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
    }

    /**
     * The same revenue fields are sent under the same event name as in the interstitial and
     * rewarded managers. The format is put into the JSON as a MaxAdFormat object rather than a
     * string.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        Log.d(TAG, "onAdRevenuePaid: ");
        double revenue = ad.getRevenue();

        String networkName  = ad.getNetworkName(); // The network responsible for the ad
        String adUnitIdent  = ad.getAdUnitId(); // The MAX Ad Unit ID
        MaxAdFormat format  = ad.getFormat(); // The ad format (BANNER, MREC, INTER, REWARDED, etc)

        try {
            JSONObject data = new JSONObject();
            data.put("publisher_revenue", revenue);
            data.put("network_name", networkName);
            data.put("rit_id", adUnitIdent);
            data.put("adunit_format", format);

            CGSdk.traceData("ads_revdata", data, 2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void loadAmazonBannerAd() {
        MaxAdFormat adFormat = MaxAdFormat.BANNER;
        // The Amazon slot uses the fixed BANNER size from getSize, while the view height above
        // uses the adaptive size, so the two can differ.
        AppLovinSdkUtils.Size maxSize = adFormat.getSize();
        final DTBAdSize amazonBannerSize = new DTBAdSize(maxSize.getWidth(), maxSize.getHeight(), AMAZON_AD_SLOT_ID);

        DTBAdRequest amazonLoader = new DTBAdRequest();
        amazonLoader.setSizes(amazonBannerSize);
        amazonLoader.loadAd(new DTBAdCallback()
        {
            @Override
            public void onSuccess(final DTBAdResponse dtbAdResponse)
            {
                Log.d(TAG, "onSuccess: ");
                // We first store the Amazon response
                ad.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);

                // Load the MAX ad
                ad.loadAd();
            }

            @Override
            public void onFailure(final AdError adError)
            {
                Log.d(TAG, "onFailure: ");
                // We first store the Amazon error
                ad.setLocalExtraParameter("amazon_ad_error", adError);

                // Load the MAX ad
                ad.loadAd();
            }
        });
    }

}
