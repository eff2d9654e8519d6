/*
 * Click handler that opens the reply screen for one fan-feed comment, with the
 * FanFeedCommentHolder's context. It has the same body as CommentTargetClickListener and
 * CommentItemClickListener.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.standard.util.ActivityLauncher;

final class CommentThreadClickListener implements View.OnClickListener {
    private final FanFeedCommentHolder holder;
    private final FanFeedComment comment;

    CommentThreadClickListener(FanFeedCommentHolder FanFeedCommentHolder, FanFeedComment fanFeedComment) {
        this.holder = FanFeedCommentHolder;
        this.comment = fanFeedComment;
    }

    @Override
    public final void onClick(View view) {
        FanFeedCommentHolder FanFeedCommentHolder = this.holder;
        FanFeedComment fanFeedComment = this.comment;
        // Nothing is checked first, so the tap opens the screen even while moderation options are
        // showing.
        ActivityLauncher.openFanFeedCommentReply(FanFeedCommentHolder.context, fanFeedComment);
    }
}
