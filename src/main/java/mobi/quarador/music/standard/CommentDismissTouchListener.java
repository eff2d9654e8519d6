/*
 * Touch listener that dismisses the auto-boost popup, if one exists, on any touch. It returns
 * false, so the touch is not consumed and the view still handles it.
 */
package mobi.quarador.music.standard;

import android.view.MotionEvent;
import android.view.View;

final class CommentDismissTouchListener implements View.OnTouchListener {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentDismissTouchListener(CommentActivity activity) { this.activity = activity; }

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (activity.autoBoostPopup != null) {
			activity.autoBoostPopup.dismiss();
		}
		return false;
	}
}
