/*
 * Error path for the zipped comments and star-users request. Most failures go to the listener, and
 * a 401 refreshes the login and then reruns both requests.
 */
package mobi.quarador.music.api;

final class ZipErrorConsumer implements io.reactivex.functions.Consumer {

    private final FeedApi api;
    private final ApiResultListener callback;
    private final long postId;
    private final int startIndex;
    private final int limit;
    private final int starUserLimit;

    @Override
    public final void accept(Object throwable) {
        FeedApi api = this.api;
        ApiResultListener callback = this.callback;
        long postId = this.postId;
        int startIndex = this.startIndex;
        int limit = this.limit;
        int starUserLimit = this.starUserLimit;
        // Only a 401 reaches this point. It comes either from CommentsZipper or from a failure
        // outside the mapped branches. Any other error has already been reported.
        if (api.handleApiError((Throwable) throwable, callback)) {
            // On a successful login, the retry receives both limits, so the repeated pair uses the
            // same page sizes. On a failed login, the listener gets the login error.
            ResultCallback tokenSuccessCallback =
                    new PostsRetryAction(api, postId, startIndex, limit, starUserLimit, callback);
            ResultCallback tokenErrorCallback = new ErrorReturnAction(api, callback);
            api.refreshToken(tokenSuccessCallback, tokenErrorCallback);
        }
    }

    ZipErrorConsumer(FeedApi api, ApiResultListener callback, long postId, int startIndex, int limit, int starUserLimit) {
        this.api = api;
        this.callback = callback;
        this.postId = postId;
        this.startIndex = startIndex;
        this.limit = limit;
        this.starUserLimit = starUserLimit;
    }
}
