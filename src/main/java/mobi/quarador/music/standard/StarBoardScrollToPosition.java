/*
 * Runnable that scrolls the star board list to the given position, or to the last item when the
 * position is negative or past the end; for example, with 10 items, 12 scrolls to 9.
 */
package mobi.quarador.music.standard;

final class StarBoardScrollToPosition implements Runnable {

	private final int position;														// パラメータ：ポジション
	private final StarBoardActivity activity;										// パラメータ：アクティビティ

	StarBoardScrollToPosition(StarBoardActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void run() {
		int lastItemPosition = activity.adapter.getItemCount() - 1;
		if (position < 0 || position > lastItemPosition) {				// ポジションが（0>位置 or 位置>最後のアイテムの位置）の場合には、最後のアイテムの位置
			activity.recyclerView.scrollToPosition(lastItemPosition);
		} else {
			activity.recyclerView.scrollToPosition(position);
		}
	}
}
