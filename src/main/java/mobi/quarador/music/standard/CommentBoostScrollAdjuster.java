/*
 * Runnable that nudges the comment list so that an item's boost option panel ends exactly at the
 * top of the comment footer. CommentScrollToPositionRunnable posts it 100 ms after scrolling.
 */
package mobi.quarador.music.standard;

import android.view.View;

import quarador.android.a601nikitamirzani.R;

final class CommentBoostScrollAdjuster implements Runnable {

	private final int position;														// パラメータ：ポジション
	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentBoostScrollAdjuster(CommentActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void run() {
		// It acts only when no item is completely visible; any other result returns early.
		if (activity.layoutManager.findLastCompletelyVisibleItemPosition() != -1) return;

		View itemView = activity.layoutManager.findViewByPosition(position);
		if (itemView == null) {
			return;
		}

		if (activity.vCommentFooter == null) {
			return;
		}

		View vBoostOptionLayout = itemView.findViewById(R.id.vBoostOptionLayout);
		if (vBoostOptionLayout == null) {
			return;
		}

		// Boostオプションの下端がフッターの上端に揃うようにスクロール
		int[] location0 = new int[2];
		vBoostOptionLayout.getLocationInWindow(location0);
		int[] location1 = new int[2];
		activity.vCommentFooter.getLocationInWindow(location1);
		// Example: a panel whose top is at 900 px with height 200 ends at 1100; with the footer
		// top at 1000 the list scrolls by 100, moving the content up 100 px.
		activity.recyclerView.scrollBy(0, location0[1] + vBoostOptionLayout.getHeight() - location1[1]);
	}
}
