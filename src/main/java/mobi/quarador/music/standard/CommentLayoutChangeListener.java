package mobi.quarador.music.standard;

import android.view.View;

/**
 * When the comment list gets shorter (the keyboard or the sticker panel opened), scrolls back to
 * the row whose boost options are open, or else to the newest comment.
 */
final class CommentLayoutChangeListener implements View.OnLayoutChangeListener {

	private final CommentActivity activity;

	CommentLayoutChangeListener(CommentActivity activity) { this.activity = activity; }

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (bottom < oldBottom && activity.commentAdapter != null) {
			int selected = activity.commentAdapter.selectedPosition;
			activity.scrollToPosition(selected != -1 ? selected : activity.commentAdapter.getItemCount() - 1);
		}
	}
}
