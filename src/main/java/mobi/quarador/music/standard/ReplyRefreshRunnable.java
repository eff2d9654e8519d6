/*
 * When run, clears the reply adapter's pending position; nothing else on the activity is touched.
 */
package mobi.quarador.music.standard;

final class ReplyRefreshRunnable implements Runnable {

    private final CommentReplyActivity activity;

    @Override
    public void run() {
        activity.replyAdapter.clearPendingPosition();
    }

    ReplyRefreshRunnable(CommentReplyActivity activity) {
        this.activity = activity;
    }
}
