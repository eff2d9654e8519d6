/*
 * On pull-to-refresh, marks the reply screen as refreshing. Unless an initial load is already
 * running, it clears the static more-replies flag and reloads from the start.
 */
package mobi.quarador.music.standard;

final class ReplyRefreshListener implements com.refresh.OnRefreshListener {

    private final CommentReplyActivity activity;

    @Override
    public void onRefresh() {
        CommentReplyActivity activity = this.activity;

        activity.isRefreshing = true;
        if (!activity.initRunning) {
            CommentReplyActivity.hasMoreReplies = false;
            activity.loadInitData();
        }
    }

    ReplyRefreshListener(CommentReplyActivity activity) {
        this.activity = activity;
    }
}
