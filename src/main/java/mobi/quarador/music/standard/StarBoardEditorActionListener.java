/*
 * Editor action handler for the star board search box. A non-empty query hides the keyboard,
 * launches the search screen for a result with the feed id and a summary of the current ranking,
 * and then clears the box.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.domain.SuperStarBean;

final class StarBoardEditorActionListener implements TextView.OnEditorActionListener {

	private final StarBoardActivity activity;										// パラメータ：アクティビティ

	StarBoardEditorActionListener(StarBoardActivity activity) { this.activity = activity; }

	/**
	 * スターボードの、入力エンターイベント
	 *
	 * @param textView 入力フィールド(search box)
	 * @param actionId 何のアクションか 3: SearchBarのIME_ACTION_SEARCH(検索が押された), 6: IME_ACTION_DONE(完了が押された)
	 * @param keyEvent キーイベント
	 */
	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// Matching actions return true even when the text is empty, so the action is consumed
		// without starting a search; any other action returns false.
		if ((actionId == EditorInfo.IME_ACTION_SEARCH)								// 3: search barの検索
				|| (actionId == EditorInfo.IME_ACTION_DONE)							// 6: 完了
				|| (keyEvent != null												// IMEアクションからの呼び出しではnull
				&& (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

			// 1. search boxから、入力テキストを取得
			String searchStr = activity.searchBox.getText().toString();

			if (!TextUtils.isEmpty(searchStr)) {

				// 2. smart-phone keyboardの消去
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(activity.searchBox.getWindowToken(), 0);
				}

				// 3. intentオブジェクト生成, 全項目と、最初/最後のランク値を設定し、SearchActivityを起動
				Intent intent = new Intent(activity, StarBoardSearchActivity.class);
				// Feed type 2 sends the id under fanFeedId; any other type sends it under feedId.
				intent.putExtra(activity.feedType == 2 ? "fanFeedId" : "feedId", activity.feedId);
				intent.putExtra("searchName", searchStr);

				// Example: with 3 ranked items, totalRank is 3, the first-rank values come from
				// item 0 and lastRankStar from item 2; with no items, only totalRank 0 is sent.
				int totalRank = activity.items.size();
				intent.putExtra("totalRank", totalRank);

				if (totalRank > 0) {
					SuperStarBean first = activity.items.get(0);
					intent.putExtra("firstRankStar", first.starCount);
					intent.putExtra("firstRankUserId", first.userId);
					SuperStarBean last = activity.items.get(totalRank - 1);
					intent.putExtra("lastRankStar", last.starCount);
				}
				// Request code 100 identifies this launch when the search screen returns its
				// result.
				activity.startActivityForResult(intent, 100);

				// 検索画面への遷移アニメーション
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				// The box is cleared only after the intent has been built from its text.
				activity.searchBox.setText("");
			}
			return true;
		} else {
			return false;
		}
	}
}
