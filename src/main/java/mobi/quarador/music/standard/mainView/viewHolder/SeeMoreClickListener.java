/*
 * Click handler for the see-more link of CommentViewHolder2 that picks its action from the
 * holder's context. In a comment activity it refreshes the comments; in a reply activity it loads
 * more replies. In any other context the click does nothing.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import mobi.quarador.music.standard.FanFeedCommentActivity;
import mobi.quarador.music.standard.FanFeedReplyActivity;

final class SeeMoreClickListener implements View.OnClickListener {
    private final CommentViewHolder2 holder;

    SeeMoreClickListener(CommentViewHolder2 commentViewHolder2) {
        this.holder = commentViewHolder2;
    }

    @Override
    public final void onClick(View view) {
        CommentViewHolder2 commentViewHolder2 = this.holder;
        if (commentViewHolder2.context instanceof FanFeedCommentActivity) {
            ((FanFeedCommentActivity) commentViewHolder2.context).refreshComments();
        } else if (commentViewHolder2.context instanceof FanFeedReplyActivity) {
            FanFeedReplyActivity ffra = (FanFeedReplyActivity) commentViewHolder2.context;
            // When ready is true, both the spinner and the load are skipped, so repeated taps
            // start at most one load until ready changes.
            if (!ffra.ready) {
                ffra.mSwipeRefreshLayout.setRefreshing(true);
                ffra.loadMore();
            }
        }
    }
}
