/*
 * Receives the player; WebVideoPlayer calls it after preparation, completion and error reports.
 */
package com.elderix.sdk.video;

public interface StateListener {

    void onStateChange(AdEventMessage player);

}
