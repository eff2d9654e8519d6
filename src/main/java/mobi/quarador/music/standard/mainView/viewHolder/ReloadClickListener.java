/*
 * Click handler for the "see more" row that asks the comment activity hosting the row to load more
 * entries.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.CommentReplyActivity;

final class ReloadClickListener implements View.OnClickListener {
    private final CommentViewHolder holder;

    @Override
    public final void onClick(View v) {
        CommentViewHolder holder = this.holder;
        if (holder.context instanceof CommentActivity) {
            ((CommentActivity) holder.context).loadMoreComments();
        } else if (holder.context instanceof CommentReplyActivity) {
            CommentReplyActivity replyActivity = (CommentReplyActivity) holder.context;
            // A reply screen that is already loading ignores the tap. Otherwise the refresh
            // spinner is shown first and then loadMoreData runs. A context of any other type makes
            // the click do nothing.
            if (!replyActivity.isLoadMoreConnecting) {
                replyActivity.mSwipeRefreshLayout.setRefreshing(true);
                replyActivity.loadMoreData();
            }
        }
    }

    ReloadClickListener(CommentViewHolder holder) {
        this.holder = holder;
    }
}
