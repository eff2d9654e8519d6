/*
 * Click handler that opens the reply screen for one fan-feed comment. It uses the captured
 * FanFeedCommentHolder's context, and its body matches CommentDetailClickListener, so both open
 * the same screen for the same comment.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.standard.util.ActivityLauncher;

final class CommentItemClickListener implements View.OnClickListener {
    private final FanFeedCommentHolder holder;
    private final FanFeedComment comment;

    CommentItemClickListener(FanFeedCommentHolder FanFeedCommentHolder, FanFeedComment fanFeedComment) {
        this.holder = FanFeedCommentHolder;
        this.comment = fanFeedComment;
    }

    @Override
    public final void onClick(View view) {
        FanFeedCommentHolder FanFeedCommentHolder = this.holder;
        FanFeedComment fanFeedComment = this.comment;
        // The comment is the one bound when the listener was created, so a recycled row needs a
        // new listener to point at its new comment.
        ActivityLauncher.openFanFeedCommentReply(FanFeedCommentHolder.context, fanFeedComment);
    }
}
