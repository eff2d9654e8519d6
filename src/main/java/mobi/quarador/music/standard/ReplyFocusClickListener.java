/*
 * Gives the reply box focus and raises the soft keyboard for it. Focus is taken first because
 * showSoftInput works on the focused view. The type check means a missing input service skips the
 * keyboard instead of throwing.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ReplyFocusClickListener implements View.OnClickListener {

    private final CommentReplyActivity activity;

    @Override
    public void onClick(View view) {
        CommentReplyActivity activity = this.activity;

        activity.editText.setFocusableInTouchMode(true);
        activity.editText.requestFocus();

        Object objPhone = activity.getSystemService("input_method");
        if (objPhone instanceof InputMethodManager) {
            InputMethodManager inputMethodManager = (InputMethodManager)objPhone;
            inputMethodManager.showSoftInput(activity.editText, 1);
        }
    }

    ReplyFocusClickListener(CommentReplyActivity activity) {
        this.activity = activity;
    }
}
