/*
 * Removes a deleted reply from the adapter when the delete request reports success and adjusts the
 * counts that depend on it. The steps match BlockReplyResultListener except that the activity's
 * replyChanged flag is not set. It removes the row, shifts the expanded position, lowers the
 * post's engagement count and the comment's reply count, and posts a refresh event.
 */
package mobi.quarador.music.standard.mainView.comment;

import io.swagger.client.fanfeed.model.FanFeedReply;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;

import org.greenrobot.eventbus.EventBus;

final class DeleteReplyListener implements ApiResultListener {
    final FanFeedReply comment;
    final FanFeedCommentAdapter2 adapter;

    DeleteReplyListener(FanFeedCommentAdapter2 adapter, FanFeedReply comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Object response) {
        // Adding one maps the list index to an adapter position past the header. indexOf's -1 for
        // a missing reply becomes 0 and fails the check, so nothing changes.
        int index = this.adapter.replies.indexOf(comment) + 1;
        if (index > 0) {
            this.adapter.replies.remove(comment);
            this.adapter.notifyItemRemoved(index);
            this.adapter.notifyItemRangeChanged(index, this.adapter.getItemCount() - index);

            // This keeps the open boost menu on the same reply after the rows below the removal
            // move up.
            if (this.adapter.expandedPosition > index) {
                adapter.expandedPosition--;
            }

            FanFeedBean post = SysApplication.getInstance().getFanFeedBean(comment.getPostId());
            if (post != null) {
                post.engagementCount -= 1;
                if (post.engagementCount < 0) {
                    post.engagementCount = 0;
                }
            }

            // bindPost compares the parent comment's meta reply count against the top replies to
            // decide on see more, so the count is lowered to match the list.
            adapter.comment.getMeta().setReplyCount(adapter.comment.getMeta().getReplyCount().intValue() - 1);
            EventBus.getDefault().post(new PostEvent(EventType.notifyDataSetChanged));
        }
    }

    @Override
    public void onError(Object response) {
    }
}
