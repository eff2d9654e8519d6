/*
 * Deferred action that, when executed, marks a notification item as read and then opens the Notzz
 * page for a feed post. The constructor captures the holder, the two ids and the notify flag, and
 * execute uses the holder's context to launch the page.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.callback.EscapexApi;
import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.util.ActivityLauncher;

final class ActionCallback implements AppCallback {
    private final ActionHolder holder;
    private final long commentId;
    private final long feedId;
    private final boolean notify;

    ActionCallback(ActionHolder holder, long commentId, long feedId, boolean notify) {
        this.holder = holder;
        this.commentId = commentId;
        this.feedId = feedId;
        this.notify = notify;
    }

    @Override
    public final void execute() {
        ActionHolder holder = this.holder;
        long commentId = this.commentId;
        long feedId = this.feedId;
        boolean notify = this.notify;

        // A zero or negative comment id skips the read call, but the Notzz page still opens.
        if (commentId > 0L) {
            EscapexApi.setActionRead(commentId);
        }

        ActivityLauncher.openNotzzPage(holder.context, feedId, notify);
    }
}
