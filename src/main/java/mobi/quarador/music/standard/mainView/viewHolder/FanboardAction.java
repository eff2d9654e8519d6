/*
 * Deferred action that opens the star board for a feed post. Before the launch, it sets the
 * SUPERSTAR_FANBOARD user property to "1" and records an open through the tracker instance, so
 * both calls are issued before the new screen is started.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class FanboardAction implements AppCallback {
    private final NotzzListViewHolder holder;
    private final FeedPostBean feedItem;

    @Override
    public final void execute() {
        NotzzListViewHolder holder = this.holder;
        FeedPostBean feedItem = this.feedItem;
        AmplitudeTracker.setUserProperty("SUPERSTAR_FANBOARD", "1");
        AmplitudeTracker.getInstance().trackOpen();
        ActivityLauncher.openStarBoard(holder.context, feedItem);
    }

    FanboardAction(NotzzListViewHolder holder, FeedPostBean feedItem) {
        this.holder = holder;
        this.feedItem = feedItem;
    }
}
