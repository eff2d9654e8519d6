/*
 * Delivers the received value to the stored listener's onError through FanFeedApi.notifyError, and
 * skips a null listener.
 */
package mobi.quarador.music.api;

final class TopSuperstarsErrorCallback implements ResultCallback {
  private final FanFeedApi api;
  private final ApiResultListener callback;

  @Override
  public final void onResult(Object obj) {
    api.notifyError(callback, obj);
  }

  TopSuperstarsErrorCallback(FanFeedApi api, ApiResultListener callback) {
    this.api = api;
    this.callback = callback;
  }
}
