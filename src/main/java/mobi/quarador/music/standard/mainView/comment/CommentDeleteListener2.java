/*
 * Deletes a comment when its delete control is tapped. It collapses the holder's expanded layouts,
 * sends a request for the comment's id through the adapter, then removes the comment from the
 * adapter's list, in that order.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import io.swagger.client.feed.model.FeedComment;

import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;

final class CommentDeleteListener2 implements View.OnClickListener {
    private final CommentAdapter controller;
    private final NotzzCommentViewHolder viewHolder;
    private final FeedComment comment;

    @Override
    public final void onClick(View view) {
        CommentAdapter controller = this.controller;
        NotzzCommentViewHolder viewHolder = this.viewHolder;
        FeedComment comment = this.comment;
        viewHolder.collapseLayouts();
        // getCommentId() is unboxed with longValue(), so a comment without an id throws a
        // NullPointerException here, before removeComment runs.
        controller.submitCommentRequest(comment.getCommentId().longValue(), false, null);
        controller.removeComment(comment);
    }

    CommentDeleteListener2(CommentAdapter controller, NotzzCommentViewHolder viewHolder, FeedComment comment) {
        this.controller = controller;
        this.viewHolder = viewHolder;
        this.comment = comment;
    }
}
