/*
 * Reports whatever onResult receives as the stored listener's error via FanFeedApi.notifyError,
 * which skips a null listener.
 */
package mobi.quarador.music.api;

final class PostStatsErrorCallback implements ResultCallback {
  private final FanFeedApi api;
  private final ApiResultListener callback;

  @Override
  public final void onResult(Object obj) {
    api.notifyError(callback, obj);
  }

  PostStatsErrorCallback(FanFeedApi api, ApiResultListener callback) {
    this.api = api;
    this.callback = callback;
  }
}
