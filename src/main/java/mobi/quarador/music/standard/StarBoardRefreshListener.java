/*
 * Swipe-refresh handler for the star board that reloads the feed. When a load is already running
 * it stops the spinner instead, so a second load is not started.
 */
package mobi.quarador.music.standard;

import android.support.v4.widget.SwipeRefreshLayout;

final class StarBoardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	private final StarBoardActivity activity;										// パラメータ：アクティビティ

	StarBoardRefreshListener(StarBoardActivity activity) { this.activity = activity; }

	/**
	 * リフレッシュ
	 */
	@Override
	public final void onRefresh() {
		if (activity.loading) {							// ローディング中ならば、リフレッシュ停止
			activity.swipeLayout.setRefreshing(false);
		} else {										// ローディング中でなければ、データの初期ロード
			activity.loadFeed();
		}
	}

}
