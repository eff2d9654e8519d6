package mobi.quarador.music.standard;

import android.view.View;

final class CommentFocusChangeListener implements View.OnFocusChangeListener {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentFocusChangeListener(CommentActivity activity) { this.activity = activity; }

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// Losing focus does nothing; gaining it acts like a tap.
		if (hasFocus) {
			activity.onCommentInputTapped();
		}
	}

}
