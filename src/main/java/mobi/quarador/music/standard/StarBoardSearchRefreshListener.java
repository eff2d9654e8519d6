/*
 * Swipe-refresh handler for the search screen that runs the search again. Text in the box takes
 * priority and replaces the stored query; otherwise the stored query is repeated; with neither,
 * the spinner is stopped.
 */
package mobi.quarador.music.standard;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

final class StarBoardSearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	private final StarBoardSearchActivity activity;									// パラメータ：アクティビティ

	StarBoardSearchRefreshListener(StarBoardSearchActivity activity) { this.activity = activity; }

	/**
	 * リフレッシュ
	 */
	@Override
	public final void onRefresh() {

		// A running load stops the spinner instead of starting another.
		if (activity.loading) {								// ローディング中ならば、リフレッシュ停止
			activity.swipeLayout.setRefreshing(false);

		} else {
			String searchStr = activity.searchBox.getText().toString();
			if (!TextUtils.isEmpty(searchStr)) {			// 検索ボックスに文字列があれば、それを検索
				activity.searchQuery = searchStr;

				activity.hideKeyboard();

				activity.loadStars(activity.feedId, searchStr);

				// Clearing the box means the next refresh falls back to the stored query.
				activity.searchBox.setText("");
			} else if (!TextUtils.isEmpty(activity.searchQuery)) {		// 検索ボックスに文字列がなく、検索クエリが空文字でなければ、検索クエリに指定された文字列を検索
				activity.hideKeyboard();

				activity.loadStars(activity.feedId, activity.searchQuery);
			} else {											// 上記以外ならば、リフレッシュ停止
				activity.swipeLayout.setRefreshing(false);
			}
		}

	}

}
