/*
 * ResultCallback that passes any result it receives, along with the listener stored at
 * construction, to FanFeedApi.notifyError, so the listener is told the outcome through that static
 * helper.
 */
package mobi.quarador.music.api;

final class CallbackConsumer implements ResultCallback {
    private final FanFeedApi service;
    private final ApiResultListener callback;

    @Override
    public final void onResult(Object o) {
        FanFeedApi.notifyError(callback, o);
    }

    CallbackConsumer(FanFeedApi service, ApiResultListener callback) {
        this.service = service;
        this.callback = callback;
    }
}
