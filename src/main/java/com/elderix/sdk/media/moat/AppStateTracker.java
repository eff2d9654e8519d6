package com.elderix.sdk.media.moat;

import android.os.Handler;

/**
 * Counts the app's resumed Activities. The SDK's onActivityResumed/onActivityPaused drive it; the
 * session ends when sessionEndRunnable runs, 2 s after the last pause, with the session's length in
 * seconds.
 */
public final class AppStateTracker {
    public final Handler handler;
    public final AppStateListener listener;
    public int activityCount = 0;
    public long sessionStartTime = 0L;
    public final Runnable sessionEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppStateTracker.this.activityCount > 0 || AppStateTracker.this.sessionStartTime == 0L) {
                return;
            }
            int duration = (int) ((System.currentTimeMillis() - AppStateTracker.this.sessionStartTime) / 1000L);
            AppStateTracker.this.sessionStartTime = 0L;
            if (AppStateTracker.this.listener != null) {
                AppStateTracker.this.listener.onSessionEnd(duration);
            }
        }
    };

    public AppStateTracker(Handler handler, AppStateListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
