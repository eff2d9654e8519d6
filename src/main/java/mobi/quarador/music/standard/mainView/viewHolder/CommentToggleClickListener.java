/*
 * Click handler that hides the holder's moderation options and then opens the reply screen for the
 * comment. If the captured id is in the holder's blockedUserIds set, the screen is not opened.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.standard.util.ActivityLauncher;

final class CommentToggleClickListener implements View.OnClickListener {
    private final FanFeedCommentHolder holder;
    private final long commentId;
    private final FanFeedComment comment;

    CommentToggleClickListener(FanFeedCommentHolder FanFeedCommentHolder, long commentId, FanFeedComment fanFeedComment) {
        this.holder = FanFeedCommentHolder;
        this.commentId = commentId;
        this.comment = fanFeedComment;
    }

    @Override
    public final void onClick(View view) {
        FanFeedCommentHolder FanFeedCommentHolder = this.holder;
        long commentId = this.commentId;
        FanFeedComment fanFeedComment = this.comment;
        FanFeedCommentHolder.hideModerationOptions();
        // The captured commentId is looked up in blockedUserIds. When it is present, the tap only
        // closes the moderation options.
        if (!FanFeedCommentHolder.blockedUserIds.contains(commentId)) {
            ActivityLauncher.openFanFeedCommentReply(FanFeedCommentHolder.context, fanFeedComment);
        }
    }
}
