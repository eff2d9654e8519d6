package com.elderix.sdk.moat;

import java.util.List;

/**
 * Playback events of a card's video (progress tracker and VPAID player); a listener overrides
 * the ones it needs.
 */
public interface CardEventListener {

    default void onReady() {
    }

    default void onStart() {
    }

    default void onVideoStart() {
    }

    default void onFirstQuartile() {
    }

    default void onMidpoint() {
    }

    default void onThirdQuartile() {
    }

    default void onComplete() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onStop() {
    }

    default void onSkip() {
    }

    default void onClose() {
    }

    default void onMute() {
    }

    default void onFullScreen() {
    }

    default void onExitFullScreen() {
    }

    default void onMessages(List<String> messages) {
    }

    default void onEvents(List<String> events) {
    }
}
