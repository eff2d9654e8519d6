/*
 * Retry action that repeats the unfiltered star-user page request with the same arguments and
 * listener after a successful token refresh.
 */
package mobi.quarador.music.api;

final class StarUsersRetryAction implements ResultCallback {

    private final FeedApi api;
    private final long postId;
    private final int startIndex;
    private final int limit;
    private final ApiResultListener callback;

    @Override
    public final void onResult(Object result) {
        api.getStarUsers(postId, startIndex, limit, callback);
    }

    StarUsersRetryAction(FeedApi api, long postId, int startIndex, int limit, ApiResultListener callback) {
        this.api = api;
        this.postId = postId;
        this.startIndex = startIndex;
        this.limit = limit;
        this.callback = callback;
    }
}
