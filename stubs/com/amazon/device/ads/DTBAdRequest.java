/*
 * Stand-in for Amazon Publisher Services' bid request (com.amazon.device.ads.DTBAdRequest): answers on the
 * main thread with a bid, or a failure when no app is registered or the public fill flag is off.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {

    /** Whether the stand-in exchange bids; tests and the start may turn it off. */
    public static volatile boolean fill = true;

    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdRegistration.isInitialized()) {
                callback.onFailure(new AdError("AdRegistration not initialized"));
            } else if (!fill || sizes.length == 0) {
                callback.onFailure(new AdError("no bid"));
            } else {
                callback.onSuccess(new DTBAdResponse(sizes));
            }
        });
    }
}
