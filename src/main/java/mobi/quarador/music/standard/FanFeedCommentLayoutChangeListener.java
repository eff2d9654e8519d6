package mobi.quarador.music.standard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * When the comment list gets shorter (the keyboard or the sticker panel opened), scrolls back to
 * the row whose boost options are open, or else to the newest comment.
 */
final class FanFeedCommentLayoutChangeListener implements View.OnLayoutChangeListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentLayoutChangeListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom < oldBottom && activity.commentAdapter != null) {
            int active = activity.commentAdapter.activeBoostPosition;
            if (active != RecyclerView.NO_POSITION) {
                activity.scrollToComment(active);
            } else {
                activity.scrollToLatest();
            }
        }
    }
}
