/*
 * Scrolls the comment list to the latest entry whenever the comment input gains focus; losing
 * focus does nothing.
 */
package mobi.quarador.music.standard;

import android.view.View;

/**
 * Focus listener for comment input.
 */
final class FanFeedCommentFocusListener implements View.OnFocusChangeListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentFocusListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        if (focused) {
            activity.scrollToLatest();
        }
    }
}
