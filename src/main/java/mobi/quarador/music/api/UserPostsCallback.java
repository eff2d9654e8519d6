/*
 * Reissues FanFeedApi.getUserPosts with the stored listener, ignoring the value passed to
 * onResult.
 */
package mobi.quarador.music.api;

final class UserPostsCallback implements ResultCallback {
  private final FanFeedApi api;
  private final ApiResultListener callback;

  @Override
  public final void onResult(Object obj) {
    api.getUserPosts(callback);
  }

  UserPostsCallback(FanFeedApi api, ApiResultListener callback) {
    this.api = api;
    this.callback = callback;
  }
}
