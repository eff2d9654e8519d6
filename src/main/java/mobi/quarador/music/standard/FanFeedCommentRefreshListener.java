package mobi.quarador.music.standard;

import com.refresh.LoadMoreListener;

/**
 * Load-more callback for the comment list.
 */
final class FanFeedCommentRefreshListener implements LoadMoreListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentRefreshListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore() {
        // Set before the initRunning check, so it stays set even when this call is skipped.
        activity.loadingMore = true;
        if (activity.initRunning) {
            return;
        }
        if (activity.adapter != null) {
            // Clears the highlight, resets boost status and empties the list, so comments reload
            // from scratch.
            activity.adapter.highlightPosition = -1;
        }
        activity.setBoostStatus(activity.post.boostStatus);
        activity.post.getComments().clear();
        activity.loadComments();
    }
}
