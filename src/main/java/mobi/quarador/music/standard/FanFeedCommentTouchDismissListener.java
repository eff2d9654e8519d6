/*
 * Dismisses the comment popup on any touch of the attached view, when one exists, and returns
 * false so the touch still reaches the view's normal handling.
 */
package mobi.quarador.music.standard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener to dismiss pop-up.
 */
final class FanFeedCommentTouchDismissListener implements View.OnTouchListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentTouchDismissListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FanFeedCommentActivity a = activity;
        if (a.autoBoostPopup != null) {
            a.autoBoostPopup.dismiss();
        }
        return false;
    }
}
