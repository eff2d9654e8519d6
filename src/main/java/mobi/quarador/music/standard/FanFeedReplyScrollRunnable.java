/*
 * Scrolls the reply list to a given position, with no follow-up adjustment.
 */
package mobi.quarador.music.standard;

/**
 * Runnable that scrolls the reply list to a position.
 */
final class FanFeedReplyScrollRunnable implements Runnable {
    private final FanFeedReplyActivity activity;
    private final int position;

    FanFeedReplyScrollRunnable(FanFeedReplyActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        FanFeedReplyActivity a = activity;
        int p = position;
        int limit = a.adapter.getItemCount() - 1;
        // A negative or past-the-end position goes to the last item; for example -1 with 6 replies
        // scrolls to 5.
        if (p < 0 || p > limit) {
            p = limit;
        }
        a.recyclerView.scrollToPosition(p);
    }
}
