/*
 * Click handler for the articon button that switches the comment input between the popup and the
 * soft keyboard, swapping the button icon to match. CommentPopupDismissListener sets the icon back
 * to the sticker icon when the popup closes.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import quarador.android.a601nikitamirzani.R;

final class CommentInputToggleListener implements View.OnClickListener {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentInputToggleListener(CommentActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View view) {
		// This assumes autoBoostPopup is set. Three cases are checked in order: the popup is open,
		// the keyboard is already shown, or neither.
		if (activity.autoBoostPopup.isShowing()) {
			activity.autoBoostPopup.dismiss();									// ポップアップを閉じる
		} else if (activity.autoBoostPopup.keyboardShown) {
			activity.autoBoostPopup.showPopup();								// ポップアップを表示
			CommentActivity.setImageResource(activity.articonButton, R.drawable.keyboard_icon);	// アイコン画像をKeyboard icon
		} else {
			// With neither showing, the field is focused, the popup is asked to show through
			// requestShow, the keyboard is raised and the video is minimized.
			activity.editText.setFocusableInTouchMode(true);					// EditText部分をタッチ可能へ
			activity.editText.requestFocus();									// EditText部分へフォーカス
			activity.autoBoostPopup.requestShow();
			Object localObject = activity.getSystemService("input_method");		// Input methodを取得
			if ((localObject instanceof InputMethodManager))
				((InputMethodManager)localObject).showSoftInput(activity.editText, InputMethodManager.SHOW_IMPLICIT);	// Soft keyboardを表示
			CommentActivity.setImageResource(activity.articonButton, R.drawable.keyboard_icon);				// アイコン画像をKeyboard icon
			activity.minimizeVideo();
		}
	}

}
