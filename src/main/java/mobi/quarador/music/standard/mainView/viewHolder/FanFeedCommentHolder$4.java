/*
 * Confirm callback behind showUnblockDialog. The left (cancel) button does nothing. The right one
 * logs an "unhide" event under the given source, calls unblockUser in SysApplication, redraws this
 * holder's list and posts a notifyDataSetChanged FeedEvent for EventBus subscribers.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import com.talmetec.EventParams;

import org.greenrobot.eventbus.EventBus;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.FeedEvent;
import mobi.quarador.music.standard.event.FeedEventType;
import mobi.quarador.music.standard.util.TwoButtonCallback;

final class FanFeedCommentHolder$4 implements TwoButtonCallback {
    final FanFeedCommentHolder holder;
    final long postId;
    /**
     * Id of the long-pressed comment or reply; it is logged as the event's comment id.
     */
    final long replyId;
    final long memberAppProfileId;
    /**
     * Screen label for the event log, such as FanCommentThreadSheetTap or FanReplySheetTap as
     * passed in by the holder.
     */
    final String source;

    FanFeedCommentHolder$4(FanFeedCommentHolder holder, final long postId, final long replyId, final long memberAppProfileId, final String source) {
        this.holder = holder;
        this.postId = postId;
        this.replyId = replyId;
        this.memberAppProfileId = memberAppProfileId;
        this.source = source;
    }

    @Override
    public final void onLeftClick() {
    }

    @Override
    public final void onRightClick() {
        EventParams newParams = (new EventParams()).withPostId(this.postId).withCommentId(this.replyId).withUserId(this.memberAppProfileId);
        SysApplication.getInstance().logger.logEvent(this.source, newParams.withOptionName("unhide"));
        SysApplication.getInstance().unblockUser(this.memberAppProfileId);
        holder.adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new FeedEvent(FeedEventType.notifyDataSetChanged));
    }
}
