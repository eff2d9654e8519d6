/*
 * Editor action handler for the search screen's box that runs a non-empty query in place. It
 * stores the query, hides the keyboard, loads stars for the feed and clears the box.
 */
package mobi.quarador.music.standard;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class StarBoardSearchEditorActionListener implements TextView.OnEditorActionListener {

	private final StarBoardSearchActivity activity;									// パラメータ：アクティビティ

	StarBoardSearchEditorActionListener(StarBoardSearchActivity activity) { this.activity = activity; }

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		if ((actionId == EditorInfo.IME_ACTION_SEARCH)								// 3: search barの検索
				|| (actionId == EditorInfo.IME_ACTION_DONE)							// 6: 完了
				|| (keyEvent != null												// IMEアクションからの呼び出しではnull
				&& (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

			String searchStr = activity.searchBox.getText().toString();
			if (!TextUtils.isEmpty(searchStr)) {
				// StarBoardSearchRefreshListener searches this stored query again once the box is
				// empty.
				activity.searchQuery = searchStr;

				activity.hideKeyboard();

				activity.loadStars(activity.feedId, searchStr);

				activity.searchBox.setText("");
			}

			// Matching actions are consumed even when the text is empty, in which case nothing is
			// loaded.
			return true;
		} else {
			return false;
		}
	}
}
