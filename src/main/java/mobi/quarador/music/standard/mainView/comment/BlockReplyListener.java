/*
 * Handles a tap on a reply's block control by asking the user to choose a reason, spam or abusive,
 * in a two-button dialog. The chosen reason and the reply go to BlockReplyReasonCallback, which
 * sends the block request. The listener keeps the adapter, the reply and the row holder so that
 * the later steps can reach them through it.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.fanfeed.model.FanFeedReply;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;
import mobi.quarador.music.standard.util.DialogUtil;

final class BlockReplyListener implements View.OnClickListener {
    final FanFeedReply comment;
    final FanFeedCommentHolder viewHolder;
    final FanFeedCommentAdapter2 controller;

    BlockReplyListener(FanFeedCommentAdapter2 controller, FanFeedReply comment, FanFeedCommentHolder viewHolder) {
        this.controller = controller;
        this.comment = comment;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Both reason strings are resolved once here, so the same text labels the dialog buttons
        // and is later sent to the server as the block reason.
        String spamReason = controller.activity.getString(R.string.feed_block_spam);
        String abusiveReason = controller.activity.getString(R.string.feed_block_abusive);

        DialogUtil.showTwoButtonDialog(
                controller.activity,
                controller.activity.getString(R.string.feed_block_message),
                spamReason,
                abusiveReason,
                new BlockReplyReasonCallback(this, comment, spamReason, abusiveReason));
    }
}
