/*
 * Retry action for the zipped comments and star-users request. After a token refresh it reruns the
 * whole pair with the two limits it was given.
 */
package mobi.quarador.music.api;

final class PostsRetryAction implements ResultCallback {

    private final FeedApi api;
    private final long postId;
    private final int startIndex;
    private final int commentLimit;
    private final int starUserLimit;
    private final ApiResultListener callback;

    /**
     * Reruns both branches, not only the one that returned 401, because the zip needs a fresh
     * value from each side.
     */
    @Override
    public final void onResult(Object result) {
        api.getCommentsAndStarUsers(postId, startIndex, commentLimit, starUserLimit, callback);
    }

    PostsRetryAction(FeedApi feedApi, long postId, int startIndex, int commentLimit, int starUserLimit, ApiResultListener callback) {
        this.api = feedApi;
        this.postId = postId;
        this.startIndex = startIndex;
        this.commentLimit = commentLimit;
        this.starUserLimit = starUserLimit;
        this.callback = callback;
    }
}
