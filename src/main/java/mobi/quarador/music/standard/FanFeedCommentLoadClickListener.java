/*
 * Any click on the attached view scrolls the comment list to its newest entry through the
 * activity's scrollToLatest.
 */
package mobi.quarador.music.standard;

import android.view.View;

/**
 * Click listener that scrolls the comment list.
 */
final class FanFeedCommentLoadClickListener implements View.OnClickListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentLoadClickListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.scrollToLatest();
    }
}
