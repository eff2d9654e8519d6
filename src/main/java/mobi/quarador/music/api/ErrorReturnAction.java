/*
 * Runs after a failed token refresh and passes the login error to the listener's onError.
 */
package mobi.quarador.music.api;

final class ErrorReturnAction implements ResultCallback {

    private final FeedApi api;
    private final ApiResultListener callback;

    @Override
    public final void onResult(Object result) {
        api.returnError(callback, result);
    }

    ErrorReturnAction(FeedApi api, ApiResultListener callback) {
        this.api = api;
        this.callback = callback;
    }
}
