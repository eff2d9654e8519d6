/*
 * Confirm callback for blocking a user. The left button does nothing; the right one records the
 * block in SysApplication, redraws this holder's list and posts a notifyDataSetChanged FeedEvent
 * so that EventBus subscribers can redraw their lists too.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import org.greenrobot.eventbus.EventBus;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.FeedEvent;
import mobi.quarador.music.standard.event.FeedEventType;
import mobi.quarador.music.standard.util.TwoButtonCallback;

final class FanFeedCommentHolder$3 implements TwoButtonCallback {
    final FanFeedCommentHolder holder;
    final long userId;

    FanFeedCommentHolder$3(FanFeedCommentHolder holder, final long userId) {
        this.holder = holder;
        this.userId = userId;
    }

    @Override
    public final void onLeftClick() {
    }

    @Override
    public final void onRightClick() {
        // The block is recorded before any list is told to redraw.
        SysApplication.getInstance().blockUser(this.userId);
        holder.adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new FeedEvent(FeedEventType.notifyDataSetChanged));
    }
}
