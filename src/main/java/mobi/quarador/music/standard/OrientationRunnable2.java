/*
 * When run, locks the given CommentActivity to portrait if VideoManager reports portrait-only, and
 * otherwise lets the device sensor choose the orientation.
 */
package mobi.quarador.music.standard;

import android.content.pm.ActivityInfo;

import mobi.quarador.music.standard.video.VideoManager;

final class OrientationRunnable2 implements Runnable {
	private final CommentActivity activity;

	@Override
	public void run() {
        activity.setRequestedOrientation(VideoManager.getInstance().isPortraitOnly()
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	OrientationRunnable2(CommentActivity activity) {
		this.activity = activity;
    }
}
