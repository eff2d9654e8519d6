package com.elderix.sdk.dimen;

import java.math.BigDecimal;

/**
 * The ratio stays at 1.78 until computeRatio runs.
 */
public class ScreenLayout {

    protected int screenWidth = 0;
    protected int screenHeight = 0;
    protected float density = 1f;
    protected int deviceType = 0;
    protected AspectRatio ratio = defaultRatio;

    protected double scale = 1;

    protected double zoom = 1.0;
    protected int[] sizes = null;
    protected boolean halfSize = false;

    protected static final AspectRatio defaultRatio = AspectRatio.RATIO_178;


    public final AspectRatio getRatio() {
        return ratio;
    }

    public final int getWidth() { return this.screenWidth; }

    public final int getHeight() { return this.screenHeight; }

    /**
     * Computes width / height rounded to two decimals and picks the matching aspect ratio.
     */
    protected final double computeRatio(int size, int flag) {

        // 1920/1080 = 1.777… rounds to 1.78, giving RATIO_178. A zero divisor gives Infinity,
        // which BigDecimal rejects with NumberFormatException.
        BigDecimal b = new BigDecimal((double) size / flag);
        double newR = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // The thresholds lie at or just below 1.78, 1.67 and 1.60, so an exact two-decimal ratio such as
        // 1.67 still passes its check.
        if (newR >= 1.7799999713897705D) {
            this.ratio = AspectRatio.RATIO_178;
        } else if (newR >= 1.6699999570846558D) {
            this.ratio = AspectRatio.RATIO_167;
        } else if (newR >=1.6D) {
            this.ratio = AspectRatio.RATIO_16;
        } else {
            this.ratio = AspectRatio.RATIO_15;
        }

        return newR;
    }

    /**
     * Scales sizes[flag] by the zoom value, rounding down.
     */
    protected final void scaleSize(int flag) {
        // With zoom 0.75, 100 becomes 75 and 99 becomes 74.
        this.sizes[flag] = (int) Math.floor(1.0 * this.sizes[flag] * this.zoom);
    }

    /**
     * Halves sizes[flag] and then scales it by the scale value, damped when zoom is below 1.
     */
    protected final void halveSize(int flag) {

        int size = this.sizes[flag];

        if (this.halfSize) {
            // The result equals the original size, for example 50 stays 50.
            this.sizes[flag] = (int) Math.floor(((float) size) / 2F * 2F);
        } else if (this.zoom >= 1.0) {
            this.sizes[flag] = (int) Math.floor(((float) size) / 2F * this.scale);
        } else {

            // For zoom between 0 and 1, rate lies between 0.75 and 1. Zoom 0.5 gives 0.875, so
            // size 100 with scale 2 becomes 87.
            double rate = ((1.0 + this.zoom) / 2.0 + 1.0) / 2.0;

            this.sizes[flag] = (int) Math.floor(((float) size) / 2F * this.scale * rate);
        }
    }
}
