package mobi.quarador.music.standard;

import android.view.View;

/**
 * When the reply list gets shorter (the keyboard or the sticker panel opened), scrolls back to
 * the newest reply.
 */
final class ReplyLayoutChangeListener implements View.OnLayoutChangeListener {

    private final CommentReplyActivity activity;

    ReplyLayoutChangeListener(CommentReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom < oldBottom && activity.replyAdapter != null) {
            activity.scrollToItem(activity.replyAdapter.getItemCount() - 1);
        }
    }
}
