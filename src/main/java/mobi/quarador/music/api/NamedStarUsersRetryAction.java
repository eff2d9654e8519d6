/*
 * Retry action that reruns the name-filtered star-user lookup with the same post, name, paging and
 * listener once a token refresh succeeds.
 */
package mobi.quarador.music.api;

final class NamedStarUsersRetryAction implements ResultCallback {

    private final FeedApi api;
    private final long postId;
    private final String displayName;
    private final int startIndex;
    private final int limit;
    private final ApiResultListener callback;

    /**
     * A new request is built each time, along with a new retry action of this type.
     */
    @Override
    public final void onResult(Object result) {
        api.getStarUsersByName(postId, displayName, startIndex, limit, callback);
    }

    NamedStarUsersRetryAction(FeedApi api, long postId, String displayName, int startIndex, int limit, ApiResultListener callback) {
        this.api = api;
        this.postId = postId;
        this.displayName = displayName;
        this.startIndex = startIndex;
        this.limit = limit;
        this.callback = callback;
    }
}
