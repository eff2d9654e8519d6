/*
 * Deferred action behind "view all comments". It logs a "ViewAllComments" event and opens the
 * comment screen for the feed item with zoomVideoToSmall set to true. These are the same extras
 * the comment button passes, so both entry points open the same screen in the same mode.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

final class ViewAllCommentsAction implements AppCallback {
    private final NotzzListViewHolder holder;
    private final FeedPostBean feedItem;

    @Override
    public final void execute() {
        NotzzListViewHolder holder = this.holder;
        FeedPostBean feedItem = this.feedItem;
        AmplitudeTracker.logEvent("ViewAllComments");
        ActivityLauncher.openFeedComments(holder.context, feedItem, new ExtraBundle().put("zoomVideoToSmall", true));
    }

    ViewAllCommentsAction(NotzzListViewHolder holder, FeedPostBean feedItem) {
        this.holder = holder;
        this.feedItem = feedItem;
    }
}
