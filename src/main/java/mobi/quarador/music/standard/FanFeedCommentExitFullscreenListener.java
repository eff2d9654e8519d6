/*
 * When video playback completes, resets and pauses the activity's video view, marks it paused,
 * notifies its video manager, clears the global playing flag and returns to portrait,
 * non-fullscreen mode.
 */
package mobi.quarador.music.standard;

import android.content.pm.ActivityInfo;

import mobi.quarador.music.standard.video.VideoManager;

/**
 * Fullscreen exit listener to restore portrait orientation.
 */
final class FanFeedCommentExitFullscreenListener implements com.devbrackets.android.exomedia.listener.OnCompletionListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentExitFullscreenListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion() {
        activity.videoView.reset();
        activity.videoView.pause();
        activity.isVideoPaused = true;
        activity.videoManager.onVideoCompleted();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The singleton VideoManager flag is separate from the activity's own videoManager, so
        // both are updated.
        VideoManager.getInstance().playing = false;
        activity.setFullscreen(false);
    }
}
