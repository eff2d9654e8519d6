package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import io.swagger.client.fanfeed.model.FanFeedReply;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;

/**
 * Delete button of a reply row: hides the row's moderation options and asks the server to delete
 * the reply; DeleteReplyListener removes it from the list on success.
 */
final class DeleteReplyClickListener implements View.OnClickListener {
    final FanFeedCommentAdapter2 adapter;
    final FanFeedCommentHolder viewHolder;
    final FanFeedReply reply;

    DeleteReplyClickListener(FanFeedCommentAdapter2 adapter, FanFeedCommentHolder viewHolder, FanFeedReply reply) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        viewHolder.hideModerationOptions();
        MembershipApi.getInstance().getFanApi().deleteReply(reply.getPostId(), reply.getCommentId(), reply.getReplyId(),
                new DeleteReplyListener(adapter, reply));
    }
}
