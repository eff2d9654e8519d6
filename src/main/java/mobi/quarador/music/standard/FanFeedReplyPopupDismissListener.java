/*
 * Whenever the reply popup closes, the articon button goes back to the sticker icon, reversing the
 * keyboard icon set by FanFeedReplyInputToggleListener.
 */
package mobi.quarador.music.standard;

import android.widget.PopupWindow;

import quarador.android.a601nikitamirzani.R;

/**
 * Reset icon when popup dismissed.
 */
final class FanFeedReplyPopupDismissListener implements PopupWindow.OnDismissListener {
    private final FanFeedReplyActivity activity;

    FanFeedReplyPopupDismissListener(FanFeedReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        FanFeedReplyActivity.setImageRes(activity.articonButton, R.drawable.sticker_icon);
    }
}
