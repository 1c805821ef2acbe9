/*
 * Stand-in for Amazon Publisher Services' slot size (com.amazon.device.ads.DTBAdSize, DTBVideo).
 */
package com.amazon.device.ads;

/**
 * Unlike Amazon's class, this stub has no getters for width, height or slot.
 */
public class DTBAdSize {

    private final int width;
    private final int height;
    private final String slotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        this.width = width;
        this.height = height;
        this.slotUuid = slotUuid;
    }

    @Override
    public String toString() {
        return slotUuid + " " + width + "x" + height;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUuid) {
            super(width, height, slotUuid);
        }
    }
}
