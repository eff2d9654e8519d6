/*
 * Removes a blocked reply from the adapter after the block request succeeds and brings the related
 * counts into line. It marks the activity's replies as changed, removes the row and shifts the
 * expanded boost-menu position. It then lowers the post's engagement count and the parent
 * comment's reply count, and posts a notifyDataSetChanged event on the default EventBus.
 */
package mobi.quarador.music.standard.mainView.comment;

import io.swagger.client.fanfeed.model.FanFeedReply;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;

import org.greenrobot.eventbus.EventBus;

final class BlockReplyResultListener implements ApiResultListener {
    final FanFeedReply comment;
    final BlockReplyListener listener;

    BlockReplyResultListener(BlockReplyListener listener, FanFeedReply comment) {
        this.listener = listener;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Object response) {
        listener.controller.activity.replyChanged = true;

        FanFeedCommentAdapter2 adapter = listener.controller;
        // Adapter positions are one more than list indexes because row 0 is the comment header. A
        // reply at list index 2 sits at position 3, and a missing reply gives -1 + 1 = 0, which
        // skips every update.
        int index = adapter.replies.indexOf(comment) + 1;
        if (index > 0) {
            adapter.replies.remove(comment);
            adapter.notifyItemRemoved(index);
            // The rows after the removed one move up by one, so they are rebound to pick up their
            // new positions.
            adapter.notifyItemRangeChanged(index, adapter.getItemCount() - index);

            // An expanded row below the removed one moves up a position. For example, expanded 5
            // with a removal at 3 becomes 4.
            if (adapter.expandedPosition > index) {
                adapter.expandedPosition--;
            }

            FanFeedBean post = SysApplication.getInstance().getFanFeedBean(comment.getPostId());
            if (post != null) {
                post.engagementCount -= 1;
                // The count is clamped so that one already at zero stays at zero.
                if (post.engagementCount < 0) {
                    post.engagementCount = 0;
                }
            }
            adapter.comment.getMeta().setReplyCount(adapter.comment.getMeta().getReplyCount().intValue() - 1);

            EventBus.getDefault().post(new PostEvent(EventType.notifyDataSetChanged));
        }
    }

    @Override
    public void onError(Object response) {
    }
}
