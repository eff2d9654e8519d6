/*
 * Click listener that hands every tap on its view to the activity's onCommentInputTapped, the same
 * handler the focus listener calls on gaining focus.
 */
package mobi.quarador.music.standard;

import android.view.View;

final class CommentClickListener implements View.OnClickListener {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentClickListener(CommentActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View button) {
		activity.onCommentInputTapped();
	}

}
