/*
 * Deletes one reply from a comment thread. It collapses the row's layouts, asks the adapter to
 * delete the reply by its post, comment and reply ids, then removes it from the local list and
 * animates the row away.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import io.swagger.client.feed.model.FeedReply;

import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;

final class CommentDeleteListener implements View.OnClickListener {
    private final CommentReplyAdapter adapter;
    private final NotzzCommentViewHolder holder;
    private final FeedReply reply;

    @Override
    public void onClick(View view) {
        holder.collapseLayouts();
        adapter.deleteReply(reply.getPostId().longValue(), reply.getCommentId().longValue(),
                reply.getReplyId().longValue(), false, null);
        // The index must be read before the reply is removed. When a parent comment is shown, a
        // reply at list index 2 sits in adapter row 3, so the position is shifted by one and the
        // comment's reply count drops by one.
        int position = adapter.replies.indexOf(reply);
        // the parent comment occupies the first row
        if (adapter.comment != null) {
            position++;
            adapter.comment.setReplyCount(adapter.comment.getReplyCount().intValue() - 1);
        }
        adapter.replies.remove(reply);
        adapter.notifyItemRemoved(position);
    }

    CommentDeleteListener(CommentReplyAdapter adapter, NotzzCommentViewHolder holder, FeedReply reply) {
        this.adapter = adapter;
        this.holder = holder;
        this.reply = reply;
    }
}
