package com.elderix.sdk.model;

/**
 * Where a card is shown: in a stream of content, full screen (SPLASH, the interstitial screen),
 * or on its own (UNKNOWN).
 */
public enum AdData2 {
    UNKNOWN,
    STREAM,
    SPLASH
}
