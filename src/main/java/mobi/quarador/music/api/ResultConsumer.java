/*
 * RxJava consumer that passes each emitted value, with the listener given at construction, to
 * FanFeedApi.notifySuccess, so the listener is notified through that static helper.
 */
package mobi.quarador.music.api;

final class ResultConsumer implements io.reactivex.functions.Consumer {
    private final FanFeedApi service;
    private final ApiResultListener callback;

    @Override
    public final void accept(Object o2) {
        FanFeedApi.notifySuccess(
                callback,
                o2
        );
    }

    ResultConsumer(FanFeedApi service, ApiResultListener callback) {
        this.service = service;
        this.callback = callback;
    }
}
