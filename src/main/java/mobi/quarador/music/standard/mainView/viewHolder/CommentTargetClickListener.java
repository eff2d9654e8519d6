/*
 * Click handler that opens the reply screen for the comment captured at construction. It uses the
 * FanFeedCommentHolder's context and does the same as the other plain comment click listeners in
 * this package.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.standard.util.ActivityLauncher;

final class CommentTargetClickListener implements View.OnClickListener {
    private final FanFeedCommentHolder holder;
    private final FanFeedComment comment;

    CommentTargetClickListener(FanFeedCommentHolder FanFeedCommentHolder, FanFeedComment fanFeedComment) {
        this.holder = FanFeedCommentHolder;
        this.comment = fanFeedComment;
    }

    @Override
    public final void onClick(View view) {
        FanFeedCommentHolder FanFeedCommentHolder = this.holder;
        FanFeedComment fanFeedComment = this.comment;
        // The clicked view is ignored; which comment opens depends only on what was passed to the
        // constructor.
        ActivityLauncher.openFanFeedCommentReply(FanFeedCommentHolder.context, fanFeedComment);
    }
}
