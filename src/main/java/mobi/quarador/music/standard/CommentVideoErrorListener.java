/*
 * Video error listener that counts every error in the activity's currentState. It logs only while
 * the count before incrementing is below 3, and always returns false.
 */
package mobi.quarador.music.standard;

import android.util.Log;

final class CommentVideoErrorListener implements com.devbrackets.android.exomedia.listener.OnErrorListener {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentVideoErrorListener (CommentActivity activity) { this.activity = activity; }

	@Override
	public final boolean onError() {
		if (activity.currentState++ < 3) {
			Log.e("CommentActivity", "getVideoView - onError");
		}

		return false;
	}

}
