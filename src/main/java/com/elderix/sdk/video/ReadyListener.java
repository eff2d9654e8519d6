/*
 * Receives the player; WebVideoPlayer calls it once preparation has been both requested and
 * reported.
 */
package com.elderix.sdk.video;

public interface ReadyListener {

    void onReady(AdEventMessage player);

}
