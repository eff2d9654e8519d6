/*
 * Calls FanFeedApi.getTopSuperstars again with the stored listener whenever onResult runs,
 * ignoring its argument.
 */
package mobi.quarador.music.api;

final class TopSuperstarsCallback implements ResultCallback {
  private final FanFeedApi api;
  private final ApiResultListener callback;

  @Override
  public final void onResult(Object obj) {
    api.getTopSuperstars(callback);
  }

  TopSuperstarsCallback(FanFeedApi api, ApiResultListener callback) {
    this.api = api;
    this.callback = callback;
  }
}
