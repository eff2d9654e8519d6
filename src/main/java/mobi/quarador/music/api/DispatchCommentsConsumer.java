/*
 * A ResultCallback that, when called, repeats FeedApi.getComments with the arguments captured at
 * construction and the first caller's listener.
 */
package mobi.quarador.music.api;

/**
 * Re-requests the same page of comments once the ticket is refreshed.
 */
final class DispatchCommentsConsumer implements ResultCallback {
    private final FeedApi api;
    private final long postId;
    private final int startIndex;
    private final int limit;
    private final boolean includeStarUserComments;
    private final ApiResultListener callback;

    @Override
    public final void onResult(Object result) {
        // The incoming result is ignored. This call takes startIndex, limit and then the flag,
        // while FetchCommentsCallable's constructor takes the flag before startIndex and limit, so
        // keep each order when editing.
        api.getComments(postId, startIndex, limit, includeStarUserComments, callback);
    }

    DispatchCommentsConsumer(FeedApi api, long postId, int startIndex, int limit, boolean includeStarUserComments, ApiResultListener callback) {
        this.api = api;
        this.postId = postId;
        this.startIndex = startIndex;
        this.limit = limit;
        this.includeStarUserComments = includeStarUserComments;
        this.callback = callback;
    }
}
