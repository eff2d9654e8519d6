package mobi.quarador.music.standard;

import android.view.View;

/**
 * When the reply list gets shorter (the keyboard or the sticker panel opened), scrolls back to
 * the row whose boost options are open, or else to the newest reply.
 */
final class ReplyListLayoutListener implements View.OnLayoutChangeListener {
    private final FanFeedReplyActivity activity;

    ReplyListLayoutListener(FanFeedReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom < oldBottom && activity.adapter != null) {
            int expanded = activity.adapter.expandedPosition;
            activity.scrollToItem(expanded != -1 ? expanded : activity.adapter.getItemCount() - 1);
        }
    }
}
