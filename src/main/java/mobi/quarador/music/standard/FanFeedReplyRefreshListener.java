/*
 * On load-more it always marks the activity as loading more, and it calls loadReplies only when
 * initRunning is false.
 */
package mobi.quarador.music.standard;

import com.refresh.LoadMoreListener;

/**
 * Load-more callback that triggers reply reload.
 */
final class FanFeedReplyRefreshListener implements LoadMoreListener {
    private final FanFeedReplyActivity activity;

    FanFeedReplyRefreshListener(FanFeedReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore() {
        activity.loadingMore = true;
        if (!activity.initRunning) {
            activity.loadReplies();
        }
    }
}
