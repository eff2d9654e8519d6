/*
 * Retry action that repeats a reply-page request with the same post, comment, paging and listener
 * after the token has been refreshed.
 */
package mobi.quarador.music.api;

final class RepliesRetryAction implements ResultCallback {

    private final FeedApi api;
    private final long postId;
    private final long commentId;
    private final int startIndex;
    private final int limit;
    private final ApiResultListener callback;

    @Override
    public final void onResult(Object result) {
        api.getReplies(postId, commentId, startIndex, limit, callback);
    }

    RepliesRetryAction(FeedApi api, long postId, long commentId, int startIndex, int limit, ApiResultListener callback) {
        this.api = api;
        this.postId = postId;
        this.commentId = commentId;
        this.startIndex = startIndex;
        this.limit = limit;
        this.callback = callback;
    }
}
