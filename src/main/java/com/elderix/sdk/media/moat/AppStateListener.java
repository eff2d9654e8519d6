package com.elderix.sdk.media.moat;

/**
 * Hears the app's sessions (from the first resumed Activity to 2 s after the last pause) and the
 * moves between foreground and background.
 */
public interface AppStateListener {
    void onSessionStart();

    void onSessionEnd(int duration);

    void onActivityResume();

    void onActivityPause();
}
