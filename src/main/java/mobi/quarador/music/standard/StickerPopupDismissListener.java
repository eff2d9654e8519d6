/*
 * Whenever the popup it is attached to closes, resets the reply screen's articon button to the
 * sticker icon.
 */
package mobi.quarador.music.standard;

import android.widget.PopupWindow;

import quarador.android.a601nikitamirzani.R;

final class StickerPopupDismissListener implements PopupWindow.OnDismissListener {

    private final CommentReplyActivity activity;

    @Override
    public void onDismiss() {
        CommentReplyActivity.setViewImage(activity.articonButton, R.drawable.sticker_icon);
    }

    StickerPopupDismissListener(CommentReplyActivity activity) {
        this.activity = activity;
    }
}
