package com.elderix.sdk.moat;

import java.util.List;

/**
 * Playback events of a card's video, told by its ProgressTracker: start, the quartiles, complete,
 * pause/resume, close (a rewind to the start) and the progress trigger tags reached (onMessages).
 */
public interface CardEventListener {

    void onStart();

    void onFirstQuartile();

    void onMidpoint();

    void onThirdQuartile();

    void onComplete();

    void onPause();

    void onResume();

    void onClose();

    void onMessages(List<String> messages);
}
