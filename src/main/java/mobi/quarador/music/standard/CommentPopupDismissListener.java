/*
 * Dismiss listener that restores the articon button to the sticker icon whenever the popup closes,
 * undoing the keyboard icon set by CommentInputToggleListener.
 */
package mobi.quarador.music.standard;

import android.widget.PopupWindow;

import quarador.android.a601nikitamirzani.R;

final class CommentPopupDismissListener implements PopupWindow.OnDismissListener {

	private final CommentActivity activity;											// パラメータ：アクティビティ

	CommentPopupDismissListener(CommentActivity activity) { this.activity = activity; }

    @Override
    public final void onDismiss() {
    	CommentActivity.setImageResource(activity.articonButton, R.drawable.sticker_icon);	// アイコン画像をSticker icon
    }
}
