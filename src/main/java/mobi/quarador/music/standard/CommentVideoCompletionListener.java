/*
 * Handles the end of video playback by resetting and pausing the player, marking it paused and
 * notifying the video manager. It then returns the screen to portrait, clears the shared
 * full-screen flag to match, and schedules the controls to hide.
 */
package mobi.quarador.music.standard;

import android.content.pm.ActivityInfo;

import mobi.quarador.music.standard.video.VideoManager;

final class CommentVideoCompletionListener implements com.devbrackets.android.exomedia.listener.OnCompletionListener {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentVideoCompletionListener (CommentActivity activity) { this.activity = activity; }

	@Override
	public final void onCompletion() {
		activity.videoView.reset();
		activity.videoView.pause();
		activity.isVideoPaused = true;
		activity.videoManager.onVideoCompleted();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		VideoManager.getInstance().isFullScreen=false;
		activity.scheduleHideControls();
	}

}
