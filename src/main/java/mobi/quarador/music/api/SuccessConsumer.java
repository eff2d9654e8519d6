/*
 * Success path of FeedApi.executeRequest. It runs on the main thread and passes the emitted result
 * to the listener.
 */
package mobi.quarador.music.api;

final class SuccessConsumer implements io.reactivex.functions.Consumer {

    private final FeedApi api;
    private final ApiResultListener callback;

    @Override
    public final void accept(Object result) {
        api.returnSuccess(callback, result);
    }

    SuccessConsumer(FeedApi api, ApiResultListener callback) {
        this.api = api;
        this.callback = callback;
    }
}
