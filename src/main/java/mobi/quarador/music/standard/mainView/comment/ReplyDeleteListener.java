/*
 * Two-button dialog callback that deletes a reply, sending the reason tied to whichever button was
 * pressed. The removal collapses the row, asks the adapter to delete the reply on the server, then
 * updates the local comment count and reply list.
 */
package mobi.quarador.music.standard.mainView.comment;

import io.swagger.client.feed.model.FeedReply;

import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;
import mobi.quarador.music.standard.util.TwoButtonCallback;

final class ReplyDeleteListener implements TwoButtonCallback {
    final CommentReplyAdapter adapter;
    final NotzzCommentViewHolder holder;

    final FeedReply reply;
    final String leftReason;
    final String rightReason;

    ReplyDeleteListener(CommentReplyAdapter adapter, String left, String right,
                               NotzzCommentViewHolder holder, FeedReply reply) {
        this.adapter = adapter;
        this.holder = holder;
        this.reply = reply;
        this.leftReason = left;
        this.rightReason = right;
    }

    @Override
    public final void onLeftClick() {
        removeReply(leftReason);
    }
    @Override
    public final void onRightClick() {
        removeReply(rightReason);
    }

    /**
     * The local count and list change at once, whether or not deleteReply starts a request.
     */
    private void removeReply(String reason) {
        holder.collapseLayouts();
        adapter.deleteReply(reply.getPostId(), reply.getCommentId(), reply.getReplyId(), true, reason);
        // The header's reply count drops by one, for example from 5 to 4, which also feeds the
        // "See more" check on the next bind.
        adapter.comment.setReplyCount(adapter.comment.getReplyCount() - 1);
        adapter.replies.remove(reply);
        adapter.notifyDataSetChanged();
    }
}
