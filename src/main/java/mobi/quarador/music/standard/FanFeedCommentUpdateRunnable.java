/*
 * When run, it only calls clearBoostPosition on the activity's comment adapter, which must be
 * non-null by then.
 */
package mobi.quarador.music.standard;

/**
 * Runnable that refreshes the comment adapter.
 */
final class FanFeedCommentUpdateRunnable implements Runnable {
    private final FanFeedCommentActivity activity;

    FanFeedCommentUpdateRunnable(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.commentAdapter.clearBoostPosition();
    }
}
