/*
 * Callback for the unblock confirmation dialog: on the right button it logs the action with the
 * post, comment and user ids and the option name "unhide", unblocks the user, redraws the holder's
 * adapter and posts a RefreshEvent; the left button does nothing.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.RefreshEvent;
import mobi.quarador.music.standard.util.TwoButtonCallback;

final class NotzzCommentViewHolder$2 implements TwoButtonCallback {

    final NotzzCommentViewHolder holder;
    final long postId;
    final long commentId;
    final long userId;
    final String action;

    NotzzCommentViewHolder$2(NotzzCommentViewHolder _holder, long _postId, long _commentId, long _userId, String _action) {
        holder = _holder;
        postId = _postId;
        commentId = _commentId;
        userId = _userId;
        action = _action;
    }

    @Override
    public final void onLeftClick() {
    }

    @Override
    public final void onRightClick() {
        com.talmetec.EventParams eventParams = new com.talmetec.EventParams().withPostId(postId).withCommentId(commentId).withUserId(userId);
        // The event is tracked before the unblock, using the ids captured when this callback was
        // constructed.
        SysApplication.getInstance().tracker.track(action, eventParams.withOptionName("unhide"));
        SysApplication.getInstance().unblockUser(userId);
        holder.adapter.notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
    }
}
