/*
 * Runnable that checks whether a position lies within the completely visible range of the star
 * board list and, if not, posts a scroll to it through the RecyclerView.
 */
package mobi.quarador.music.standard;

final class StarBoardScrollCheck implements Runnable {

	private final int position;														// パラメータ：ポジション
	private final StarBoardActivity activity;										// パラメータ：アクティビティ

	StarBoardScrollCheck(StarBoardActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void run() {
		int firstPosition = activity.layoutManager.findFirstCompletelyVisibleItemPosition();
		int lastPosition = activity.layoutManager.findLastCompletelyVisibleItemPosition();
		new StringBuilder().append("scrollPositionInView - position: ").append(position)
				.append(", firstPosition: ").append(firstPosition)
				.append(", lastPosition: ").append(lastPosition);

		// Example: with items 3 to 7 visible, position 9 scrolls but 5 does not; when nothing is
		// completely visible both bounds are -1, so any position of 0 or more scrolls.
		if ((position < firstPosition) || (position > lastPosition)) {
			if (activity.adapter != null) {
				activity.recyclerView.post(new StarBoardScrollToPosition(activity, position));
			}
		}
	}
}
