/*
 * Passes the value given to onResult on as an error via FanFeedApi.notifyError, which ignores a
 * null stored listener.
 */
package mobi.quarador.music.api;

final class SuperstarSearchErrorCallback implements ResultCallback {
  private final FanFeedApi api;
  private final ApiResultListener callback;

  @Override
  public final void onResult(Object obj) {
    api.notifyError(callback, obj);
  }

  SuperstarSearchErrorCallback(FanFeedApi api, ApiResultListener callback) {
    this.api = api;
    this.callback = callback;
  }
}
