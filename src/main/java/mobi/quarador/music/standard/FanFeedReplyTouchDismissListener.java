/*
 * Any touch on the attached view dismisses the reply input popup if one exists, then returns false
 * so the event is not consumed and normal touch handling continues.
 */
package mobi.quarador.music.standard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener to dismiss keyboard popup.
 */
final class FanFeedReplyTouchDismissListener implements View.OnTouchListener {
    private final FanFeedReplyActivity activity;

    FanFeedReplyTouchDismissListener(FanFeedReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FanFeedReplyActivity a = activity;
        if (a.inputPopup != null) {
            a.inputPopup.dismiss();
        }
        return false;
    }
}
