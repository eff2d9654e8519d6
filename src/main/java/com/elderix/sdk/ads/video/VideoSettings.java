package com.elderix.sdk.ads.video;

/**
 * Playback settings of the SDK's shared video player.
 */
public final class VideoSettings {
    /** How often play progress is reported, ms. */
    public int progressInterval = 250;

    public VideoSettings() {
    }
}
