/*
 * Hands the received value to the stored listener as an error through FanFeedApi.notifyError.
 * Nothing happens when that listener is null.
 */
package mobi.quarador.music.api;

final class PostOwnerErrorCallback implements ResultCallback {
  private final FanFeedApi api;
  private final ApiResultListener callback;

  @Override
  public final void onResult(Object obj) {
    api.notifyError(callback, obj);
  }

  PostOwnerErrorCallback(FanFeedApi api, ApiResultListener callback) {
    this.api = api;
    this.callback = callback;
  }
}
