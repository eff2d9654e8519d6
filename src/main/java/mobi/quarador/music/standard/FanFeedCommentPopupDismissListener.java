/*
 * Whenever the popup closes, however it was dismissed, the articon button goes back to the sticker
 * icon, undoing the keyboard icon set by FanFeedCommentInputToggleListener.
 */
package mobi.quarador.music.standard;

import android.widget.PopupWindow;

import quarador.android.a601nikitamirzani.R;

/**
 * Popup dismiss listener to reset sticker icon.
 */
final class FanFeedCommentPopupDismissListener implements PopupWindow.OnDismissListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentPopupDismissListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        FanFeedCommentActivity.setImageRes(activity.articonButton, R.drawable.sticker_icon);
    }
}
