/*
 * A ResultCallback that, when called, repeats FeedApi.getPost for the stored post id.
 */
package mobi.quarador.music.api;

/**
 * Re-requests the same post once the ticket is refreshed.
 */
final class DispatchLongConsumer implements ResultCallback {
    private final FeedApi api;
    private final long postId;
    private final ApiResultListener callback;

    @Override
    public final void onResult(Object result) {
        // The passed result is ignored, and the stored callback gets the new outcome.
        api.getPost(postId, callback);
    }

    DispatchLongConsumer(FeedApi api, long postId, ApiResultListener callback) {
        this.api = api;
        this.postId = postId;
        this.callback = callback;
    }
}
