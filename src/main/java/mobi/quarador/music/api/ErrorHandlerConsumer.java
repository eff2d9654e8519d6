/*
 * Error path of FeedApi.executeRequest. It reports most failures directly, and on a 401 it
 * refreshes the login and then runs the stored retry.
 */
package mobi.quarador.music.api;

final class ErrorHandlerConsumer implements io.reactivex.functions.Consumer {

    private final FeedApi api;
    private final ApiResultListener callback;
    private final ResultCallback fallback;

    @Override
    public final void accept(Object throwable) {
        FeedApi api = this.api;
        ApiResultListener callback = this.callback;
        ResultCallback fallback = this.fallback;
        // handleApiError has already sent any non-401 error to the listener. Only a true result,
        // meaning a 401, leads on to the token refresh.
        if (api.handleApiError((Throwable) throwable, callback)) {
            api.refreshToken(fallback, new ErrorReturnAction(api, callback));
        }
    }

    ErrorHandlerConsumer(FeedApi api, ApiResultListener callback, ResultCallback fallback) {
        this.api = api;
        this.callback = callback;
        this.fallback = fallback;
    }
}
