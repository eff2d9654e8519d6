/*
 * Load-more handler that resets the boost selection, refreshes the star count from the feed,
 * clears the cached top comments and reloads comments.
 */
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
        // The loading-more flag is set even when a request is already in flight; in that case
        // nothing else happens.
        activity.isLoadingMore = true;
        if (activity.isRequesting) {
            return;
        }
        if (activity.commentAdapter != null) {
            activity.commentAdapter.activeBoostPosition = -1;
        }
        activity.updateStarCount(activity.feed.selfSuperstarCount);
        activity.feed.getTopComments().clear();
        activity.loadComments();
    }
}
