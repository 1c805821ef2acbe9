/*
 * Stand-in for Amazon Publisher Services' bid (com.amazon.device.ads.DTBAdResponse): the slots it bids on.
 */
package com.amazon.device.ads;

import java.util.Arrays;
import java.util.List;

public class DTBAdResponse {

    private final List<DTBAdSize> sizes;

    DTBAdResponse(DTBAdSize[] sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    @Override
    public String toString() {
        return "bid for " + sizes;
    }
}
