/*
 * Retry action for getStarUserComments. It resends the same page request to the same listener once
 * a token refresh succeeds.
 */
package mobi.quarador.music.api;

final class RetryStarUserCommentsAction implements ResultCallback {

    private final FeedApi api;
    private final long postId;
    private final int startIndex;
    private final int limit;
    private final ApiResultListener callback;

    @Override
    public final void onResult(Object result) {
        api.getStarUserComments(postId, startIndex, limit, callback);
    }

    RetryStarUserCommentsAction(FeedApi api, long postId, int startIndex, int limit, ApiResultListener callback) {
        this.api = api;
        this.postId = postId;
        this.startIndex = startIndex;
        this.limit = limit;
        this.callback = callback;
    }
}
