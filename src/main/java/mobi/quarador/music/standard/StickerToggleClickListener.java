/*
 * Toggles the sticker popup on the reply screen. A popup that is showing is dismissed. Otherwise
 * it opens at once if the keyboard is already up; if not, the edit text takes focus, the popup is
 * asked to show through requestShow and the soft keyboard is raised. Each open path switches the
 * button to the keyboard icon.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import quarador.android.a601nikitamirzani.R;

final class StickerToggleClickListener implements View.OnClickListener {

    private final CommentReplyActivity activity;

    @Override
    public void onClick(View v) {
        CommentReplyActivity activity = this.activity;
        if (activity.inputPopup.isShowing()) {
            activity.inputPopup.dismiss();
        }
        else {
            if (activity.inputPopup.keyboardShown) {
                activity.inputPopup.showPopup();
            }
            else {
                activity.editText.setFocusableInTouchMode(true);
                activity.editText.requestFocus();
                activity.inputPopup.requestShow();

                // show the soft keyboard
                Object objPhone = activity.getSystemService("input_method");
                if (objPhone instanceof InputMethodManager) {
                    InputMethodManager inputMethodManager = (InputMethodManager)objPhone;
                    inputMethodManager.showSoftInput(activity.editText, 1);
                }
            }

            CommentReplyActivity.setViewImage(activity.articonButton, R.drawable.keyboard_icon);
        }
    }

    StickerToggleClickListener(CommentReplyActivity activity) {
        this.activity = activity;
    }
}
