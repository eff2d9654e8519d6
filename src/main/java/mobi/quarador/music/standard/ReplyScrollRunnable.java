package mobi.quarador.music.standard;

final class ReplyScrollRunnable implements Runnable {

    private final CommentReplyActivity activity;
    private final int position;

    @Override
    public void run() {
        CommentReplyActivity activity = this.activity;
        final int position = this.position;
        int maxIndex = activity.replyAdapter.getItemCount() - 1;
        // scroll to the requested position, or to the last item when it is out of range
        if (position >= 0 && position <= maxIndex) {
            activity.recyclerView.scrollToPosition(position);
        }
        else {
            activity.recyclerView.scrollToPosition(maxIndex);
        }
    }

    ReplyScrollRunnable(CommentReplyActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
}
