/*
 * Runs again after a token refresh: it repeats the single-comment request with the same ids and
 * the same listener.
 */
package mobi.quarador.music.api;

final class CommentRetryAction implements ResultCallback {

    private final FeedApi api;
    private final long postId;
    private final long commentId;
    private final ApiResultListener callback;

    /**
     * The login result is ignored. The new request builds its own retry action, so another 401
     * starts one more login.
     */
    @Override
    public final void onResult(Object result) {
        api.getComment(postId, commentId, callback);
    }

    CommentRetryAction(FeedApi api, long postId, long commentId, ApiResultListener callback) {
        this.api = api;
        this.postId = postId;
        this.commentId = commentId;
        this.callback = callback;
    }
}
