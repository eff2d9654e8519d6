/*
 * A ResultCallback that, when called, repeats FeedApi.getPosts with the stored start index, limit
 * and listener.
 */
package mobi.quarador.music.api;

/**
 * Re-requests the same page of posts once the ticket is refreshed.
 */
final class DispatchIntPairConsumer implements ResultCallback {
    private final FeedApi api;
    private final int startIndex;
    private final int limit;
    private final ApiResultListener callback;

    @Override
    public final void onResult(Object result) {
        // The result argument is unused, and the original callback receives the repeated request's
        // outcome.
        api.getPosts(startIndex, limit, callback);
    }

    DispatchIntPairConsumer(FeedApi api, int startIndex, int limit, ApiResultListener callback) {
        this.api = api;
        this.startIndex = startIndex;
        this.limit = limit;
        this.callback = callback;
    }
}
