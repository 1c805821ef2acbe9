/*
 * Manages one MAX interstitial ad and reports each step of its lifecycle through CGSdk.traceData
 * with ad_type "IV". Creating the ad loads it, and on the first creation in the process it also
 * sends an Amazon video request whose result is attached before a second load. Failed loads are
 * retried with exponential backoff through a Handler, and a hidden ad or a display failure
 * triggers an immediate reload. The "from" tag recorded by show is included in the view and
 * show-fail events and is passed to JsbSdkBridge.onIvHidden.
 */
package com.cocos.game.applovin;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.caltanix.sdk.CGSdk;
import com.cocos.game.JsbSdkBridge;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLovinIvMgr implements MaxAdListener, MaxAdRevenueListener {

    private static final String TAG = "BND-AppLovinIvMgr";

    public static final String AD_UNIT_ID = "IV_AD_UNIT_ID_PLACEHOLDER";
    public static final String PLACEMENT_ID ="IV";
    public static final String AMAZON_SLOT_UUID = "AMAZON_IV_SLOT_ID_PLACEHOLDER";
    /**
     * Failed loads are retried with delays of 2, 4, 8, 16, 32 and 64 seconds, and then every 64
     * seconds until a successful load resets the counter.
     */
    public static final int MAX_RETRY_TIME = 6;

    private MaxInterstitialAd ad;
    private int retryAttempt;
    /**
     * Set only when show actually starts an ad, and kept until the next successful show. Hide and
     * display-failure callbacks therefore report the tag of the most recent shown ad, or null if
     * none has been shown yet.
     */
    private String from;

    /**
     * This is static, so it is shared across instances: only the first
     * loadAmazonVideoInterstitialAd call in the process sends the Amazon request.
     */
    private static boolean isFirstLoad = true;

    void createInterstitialAd(Activity activity) {
        ad = new MaxInterstitialAd(AD_UNIT_ID, activity);
        ad.setListener(this);
        ad.loadAd();
        ad.setRevenueListener(this);

        loadAmazonVideoInterstitialAd(activity);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    /**
     * When the ad is not ready, nothing is shown, from keeps its old value, and no event reaches
     * script.
     */
    public void show(String from) {
        if (ad.isReady()) {
            ad.showAd();
            this.from = from;
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        Log.d(TAG, "onAdLoaded: IV");
        // Resetting the counter means the next run of failures starts again at a 2-second delay.
        retryAttempt = 0;
        try {
            JSONObject jo = new JSONObject();
            jo.put("ad_type", PLACEMENT_ID);
            CGSdk.traceData("ads_loadingsuccess", jo, 2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        Log.d(TAG, "onAdLoadFailed: ");
        // From the 7th failure on, the retries go on at the longest delay until a load succeeds.
        if (retryAttempt <= MAX_RETRY_TIME) {
            retryAttempt++;
        }
        // Exponential backoff, capped at 2^MAX_RETRY_TIME seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(MAX_RETRY_TIME, retryAttempt)));
        // A no-argument Handler binds to the calling thread's Looper, so the retry load runs on
        // the thread that delivered this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ad.loadAd();
            }
        }, delayMillis);

        try {
            JSONObject jo = new JSONObject();
            jo.put("ad_type", PLACEMENT_ID);
            // The MAX message and the mediated network's message are joined with "|", and either
            // part may read "null".
            jo.put("ad_error", maxError.getMessage() + "|" + maxError.getMediatedNetworkErrorMessage());
            CGSdk.traceData("ads_loadingfail", jo, 2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        Log.d(TAG, "onAdClicked: ");
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        Log.d(TAG, "onAdDisplayed: ");
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        Log.d(TAG, "onAdHidden: ");
        // Reloading right after the ad closes keeps a fresh ad loading for the next show before
        // script is notified.
        ad.loadAd();

        try {
            JSONObject jo = new JSONObject();
            jo.put("ad_type", PLACEMENT_ID);
            jo.put("from", from);
            CGSdk.traceData("ads_viewsuccess", jo, 2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // Script hears about the close only after the analytics event has been sent.
        JsbSdkBridge.onIvHidden(from);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        Log.d(TAG, "onAdDisplayFailed: ");
        // A display failure reloads and reports "ads_showfail" but sends no event to script.
        ad.loadAd();
        try {
            JSONObject jo = new JSONObject();
            jo.put("ad_type", PLACEMENT_ID);
            jo.put("from", from);
            jo.put("ad_error", maxError.getMessage() + "|" + maxError.getMediatedNetworkErrorMessage());
            CGSdk.traceData("ads_showfail", jo, 2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        Log.d(TAG, "onAdRevenuePaid: ");
        double revenue = ad.getRevenue();

        String networkName  = ad.getNetworkName(); // The network responsible for the ad
        String adUnitIdent  = ad.getAdUnitId(); // The MAX Ad Unit ID
        MaxAdFormat format  = ad.getFormat(); // The ad format (BANNER, MREC, INTER, REWARDED, etc)

        try {
            JSONObject jo = new JSONObject();
            jo.put("publisher_revenue", revenue);
            jo.put("network_name", networkName);
            jo.put("rit_id", adUnitIdent);
            jo.put("adunit_format", format);
            CGSdk.traceData("ads_revdata", jo, 2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void loadAmazonVideoInterstitialAd(Activity activity) {
        if (isFirstLoad) {
            isFirstLoad = false;


            // createInterstitialAd assigns ad before calling this method, so on that path this
            // branch is skipped.
            if (ad == null) {
                ad = new MaxInterstitialAd(AD_UNIT_ID, activity);
            }

            // The Amazon video slot is requested at a fixed 320 by 480 size.
            final DTBAdSize.DTBVideo video = new DTBAdSize.DTBVideo(320, 480, AMAZON_SLOT_UUID);

            DTBAdRequest amazonLoader = new DTBAdRequest();
            amazonLoader.setSizes(video);
            amazonLoader.loadAd(new DTBAdCallback()
            {
                @Override
                public void onSuccess(final DTBAdResponse dtbAdResponse)
                {
                    ad.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    ad.loadAd();
                }

                @Override
                public void onFailure(final AdError adError)
                {
                    ad.setLocalExtraParameter("amazon_ad_error", adError);
                    ad.loadAd();
                }
            });

        } else {
            // Later creations skip Amazon entirely, which means a second loadAd here follows the
            // one already made in createInterstitialAd.
            ad.loadAd();
        }

    }

}
