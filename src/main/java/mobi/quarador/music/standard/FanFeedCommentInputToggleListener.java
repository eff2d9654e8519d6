/*
 * Toggles the comment input between the soft keyboard and the sticker popup, and switches the
 * articon button icon to match.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import quarador.android.a601nikitamirzani.R;

/**
 * Input toggle listener for sticker flow.
 */
final class FanFeedCommentInputToggleListener implements View.OnClickListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentInputToggleListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // An open popup is only dismissed, with no icon change made here.
        if (activity.autoBoostPopup.isShowing()) {
            activity.autoBoostPopup.dismiss();
        } else {
            // With the keyboard already up, the popup is shown at once and the icon becomes the
            // keyboard, which offers a way back to typing.
            if (activity.autoBoostPopup.keyboardShown) {
                activity.autoBoostPopup.showPopup();
                FanFeedCommentActivity.setImageRes(activity.articonButton, R.drawable.keyboard_icon);
                return;
            }

            // With the keyboard not up, the field is focused, the popup is flagged through
            // requestShow, the keyboard is requested, and the list scrolls to the newest comment.
            activity.editText.setFocusableInTouchMode(true);
            activity.editText.requestFocus();
            activity.autoBoostPopup.requestShow();
            Object service = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (service instanceof InputMethodManager) {
                ((InputMethodManager) service).showSoftInput(activity.editText, InputMethodManager.SHOW_IMPLICIT);
            }
            FanFeedCommentActivity.setImageRes(activity.articonButton, R.drawable.keyboard_icon);
            activity.scrollToLatest();
        }
    }
}
