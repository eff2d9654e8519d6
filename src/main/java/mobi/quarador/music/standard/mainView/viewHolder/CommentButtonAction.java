/*
 * Deferred action behind a post's comment button. It records a "CommentButton" analytics event and
 * then opens the comment screen for the captured feed item, with zoomVideoToSmall set to true in
 * the extras. It reads only the context from the holder.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

final class CommentButtonAction implements AppCallback {
    private final NotzzListViewHolder holder;
    private final FeedPostBean feedItem;

    @Override
    public final void execute() {
        NotzzListViewHolder holder = this.holder;
        FeedPostBean feedItem = this.feedItem;
        AmplitudeTracker.logEvent("CommentButton");
        ActivityLauncher.openFeedComments(holder.context, feedItem, new ExtraBundle().put("zoomVideoToSmall", true));
    }

    CommentButtonAction(NotzzListViewHolder holder, FeedPostBean feedItem) {
        this.holder = holder;
        this.feedItem = feedItem;
    }
}
