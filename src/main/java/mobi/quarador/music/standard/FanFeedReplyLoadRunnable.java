/*
 * When run, it only calls clearExpandedPosition on the reply activity's adapter, which must
 * already exist.
 */
package mobi.quarador.music.standard;

/**
 * Runnable that refreshes the reply adapter.
 */
final class FanFeedReplyLoadRunnable implements Runnable {
    private final FanFeedReplyActivity activity;

    FanFeedReplyLoadRunnable(FanFeedReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.adapter.clearExpandedPosition();
    }
}
