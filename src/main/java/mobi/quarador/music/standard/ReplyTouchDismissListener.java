/*
 * On any touch, dismisses the reply input popup if one exists, then returns false so the touched
 * view still handles the event as usual.
 */
package mobi.quarador.music.standard;

import android.view.MotionEvent;
import android.view.View;

final class ReplyTouchDismissListener implements View.OnTouchListener {

    private final CommentReplyActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CommentReplyActivity activity = this.activity;
        if (activity.inputPopup != null) {
            activity.inputPopup.dismiss();
        }

        return false;
    }

    ReplyTouchDismissListener(CommentReplyActivity activity) {
        this.activity = activity;
    }
}
