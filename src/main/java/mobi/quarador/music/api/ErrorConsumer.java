package mobi.quarador.music.api;

/**
 * Expects a Throwable, and any other value throws ClassCastException. When handleApiError returns
 * true, it runs runWithCallbacks with UserPostsCallback and CallbackConsumer for the same listener.
 */
final class ErrorConsumer implements io.reactivex.functions.Consumer {
    private final FanFeedApi service;
    private final ApiResultListener callback;

    @Override
    public final void accept(Object o) {
        FanFeedApi that = service;
        ApiResultListener callback = this.callback;

        if (FanFeedApi.handleApiError((Throwable) o, callback)) {
            that.runWithCallbacks(
                    new UserPostsCallback(that, callback),
                    new CallbackConsumer(that, callback)
            );
        }

    }

    ErrorConsumer(FanFeedApi service, ApiResultListener callback) {
        this.service = service;
        this.callback = callback;
    }
}
