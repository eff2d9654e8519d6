/*
 * Switches the reply input between the soft keyboard and the sticker popup.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import quarador.android.a601nikitamirzani.R;

/**
 * Input toggle click listener.
 */
final class FanFeedReplyInputToggleListener implements View.OnClickListener {
    private final FanFeedReplyActivity activity;

    FanFeedReplyInputToggleListener(FanFeedReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FanFeedReplyActivity a = activity;
        // An open popup is dismissed without changing the icon. Otherwise the popup opens right
        // away when the keyboard is up; if it is not, the field is focused, the popup flagged
        // through requestShow and the keyboard requested.
        if (a.inputPopup.isShowing()) {
            a.inputPopup.dismiss();
        } else {
            if (a.inputPopup.keyboardShown) {
                a.inputPopup.showPopup();
            } else {
                a.editText.setFocusableInTouchMode(true);
                a.editText.requestFocus();
                a.inputPopup.requestShow();
                Object service = a.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (service instanceof InputMethodManager) {
                    ((InputMethodManager) service).showSoftInput(a.editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            // Both opening paths end with the keyboard icon, and here the list is not scrolled.
            FanFeedReplyActivity.setImageRes(a.articonButton, R.drawable.keyboard_icon);
        }
    }
}
