/*
 * Runnable that scrolls the comment list to a position, falling back to the last item when the
 * position is out of range. It then schedules CommentBoostScrollAdjuster with the unclamped
 * position 100 ms later.
 */
package mobi.quarador.music.standard;

final class CommentScrollToPositionRunnable implements Runnable {

	private final int position;														// パラメータ：ポジション
	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentScrollToPositionRunnable(CommentActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void run() {
		int lastItemPosition = activity.commentAdapter.getItemCount() - 1;
		// Example: with 10 items, a position of 15 or -1 scrolls to 9.
		activity.recyclerView.scrollToPosition(position < 0 || position > lastItemPosition ? lastItemPosition : position);
		activity.recyclerView.postDelayed(new CommentBoostScrollAdjuster(activity, position), 100);
	}
}
