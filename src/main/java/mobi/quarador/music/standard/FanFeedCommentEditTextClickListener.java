/*
 * On a tap, gives the comment field touch focus and asks the input method to show the soft
 * keyboard for it.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * EditText click listener to show input and keyboard.
 */
final class FanFeedCommentEditTextClickListener implements View.OnClickListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentEditTextClickListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Focusable-in-touch-mode must be set before requestFocus, or the request fails in touch
        // mode; the keyboard call runs only if the service is an InputMethodManager.
        activity.editText.setFocusableInTouchMode(true);
        activity.editText.requestFocus();
        Object service = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service instanceof InputMethodManager) {
            ((InputMethodManager) service).showSoftInput(activity.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
