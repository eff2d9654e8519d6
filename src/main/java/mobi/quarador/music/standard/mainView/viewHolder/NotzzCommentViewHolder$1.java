/*
 * Dialog callback that blocks the given user when the right button is pressed, then tells the
 * holder's adapter to redraw and posts a RefreshEvent on the default EventBus so other subscribers
 * can reload; the left button does nothing.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.RefreshEvent;
import mobi.quarador.music.standard.util.TwoButtonCallback;

final class NotzzCommentViewHolder$1 implements TwoButtonCallback {

    final NotzzCommentViewHolder holder;
    final long userId;

    NotzzCommentViewHolder$1(NotzzCommentViewHolder _holder, long id) {
        holder = _holder;
        userId = id;
    }

    @Override
    public final void onLeftClick() {
    }

    @Override
    public final void onRightClick() {
        SysApplication.getInstance().blockUser(userId);
        holder.adapter.notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }
}
