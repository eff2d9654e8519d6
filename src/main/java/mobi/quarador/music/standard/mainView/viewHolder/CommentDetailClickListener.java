/*
 * Click handler that opens the reply screen for one fan-feed comment. It uses the context of the
 * FanFeedCommentHolder it was built with and passes the comment captured at construction, not one
 * read from the clicked view.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.standard.util.ActivityLauncher;

final class CommentDetailClickListener implements View.OnClickListener {
    private final FanFeedCommentHolder holder;
    private final FanFeedComment comment;

    CommentDetailClickListener(FanFeedCommentHolder FanFeedCommentHolder, FanFeedComment fanFeedComment) {
        this.holder = FanFeedCommentHolder;
        this.comment = fanFeedComment;
    }

    @Override
    public final void onClick(View view) {
        FanFeedCommentHolder FanFeedCommentHolder = this.holder;
        FanFeedComment fanFeedComment = this.comment;
        // No null check is made on the comment here, so a null comment goes through to
        // openFanFeedCommentReply.
        ActivityLauncher.openFanFeedCommentReply(FanFeedCommentHolder.context, fanFeedComment);
    }
}
