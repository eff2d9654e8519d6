/*
 * Aspect-ratio buckets that ScreenLayout.computeRatio picks from a rounded width/height value.
 */
package com.elderix.sdk.dimen;

public enum AspectRatio {
    RATIO_178, RATIO_167, RATIO_16, RATIO_15
}
