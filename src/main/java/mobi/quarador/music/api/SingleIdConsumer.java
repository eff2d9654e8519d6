/*
 * ResultCallback that ignores its input and re-issues FanFeedApi.getPost with the post id and
 * listener captured at construction, so each call runs one more fetch of that post.
 */
package mobi.quarador.music.api;

final class SingleIdConsumer implements ResultCallback {
    private final FanFeedApi service;
    private final ApiResultListener callback;

    @Override
    public final void onResult(Object o) {
        service.getPost(postId, callback);
    }

    private final long postId;

    SingleIdConsumer(FanFeedApi service, long postId, ApiResultListener callback) {
        this.service = service;
        this.postId = postId;
        this.callback = callback;
    }
}
