/*
 * Receives the user's choice from the block-reason dialog and sends a block request for one reply
 * to the fan API. The left button sends the spam reason and the right button sends the abusive
 * reason. Both first hide the row's moderation options, then pass the result to a new
 * BlockReplyResultListener, which updates the list on success.
 */
package mobi.quarador.music.standard.mainView.comment;

import io.swagger.client.fanfeed.model.FanFeedReply;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.util.TwoButtonCallback;

final class BlockReplyReasonCallback implements TwoButtonCallback {
    final BlockReplyListener listener;
    final FanFeedReply comment;
    final String spamReason;
    final String abusiveReason;

    BlockReplyReasonCallback(BlockReplyListener listener, FanFeedReply comment, String spamReason, String abusiveReason) {
        this.listener = listener;
        this.comment = comment;
        this.spamReason = spamReason;
        this.abusiveReason = abusiveReason;
    }

    @Override
    public void onLeftClick() {
        // The options are hidden before the request starts, so they close whatever the call later
        // returns.
        listener.viewHolder.hideModerationOptions();
        // The reply is identified by its post id, comment id and reply id together.
        MembershipApi.getInstance().getFanApi().blockReply(
                comment.getPostId(),
                comment.getCommentId(),
                comment.getReplyId(),
                spamReason,
                new BlockReplyResultListener(listener, comment));
    }

    @Override
    public void onRightClick() {
        listener.viewHolder.hideModerationOptions();
        MembershipApi.getInstance().getFanApi().blockReply(
                comment.getPostId(),
                comment.getCommentId(),
                comment.getReplyId(),
                abusiveReason,
                new BlockReplyResultListener(listener, comment));
    }
}
