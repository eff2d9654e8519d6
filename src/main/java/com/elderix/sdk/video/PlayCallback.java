/*
 * No-argument hook; WebVideoPlayer.reset calls it before seeking back to the start.
 */
package com.elderix.sdk.video;

public interface PlayCallback {

    public void onPlay();

}
