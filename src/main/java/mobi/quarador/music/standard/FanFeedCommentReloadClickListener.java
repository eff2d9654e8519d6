/*
 * Each click calls toggleZoom(true) on the comment activity and does nothing else.
 */
package mobi.quarador.music.standard;

import android.view.View;

/**
 * Click listener that reloads the comments.
 */
final class FanFeedCommentReloadClickListener implements View.OnClickListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentReloadClickListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleZoom(true);
    }
}
