/*
 * Scrolls the comment list to a position, then posts FanFeedCommentScrollAdjustRunnable 100 ms
 * later to fine-tune it.
 */
package mobi.quarador.music.standard;

/**
 * Runnable that scrolls the comment list to a position.
 */
final class FanFeedCommentScrollRunnable implements Runnable {
    private final FanFeedCommentActivity activity;
    private final int position;

    FanFeedCommentScrollRunnable(FanFeedCommentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        FanFeedCommentActivity a = activity;
        int p = position;
        // A negative or past-the-end position goes to the last item; for example 12 with 10 items
        // scrolls to 9. The adjuster still receives the unclamped position.
        int limit = a.commentAdapter.getItemCount() - 1;
        a.recyclerView.scrollToPosition(p < 0 || p > limit ? limit : p);
        a.recyclerView.postDelayed(new FanFeedCommentScrollAdjustRunnable(a, p), 100L);
    }
}
