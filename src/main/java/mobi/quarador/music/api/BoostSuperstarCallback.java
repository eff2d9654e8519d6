/*
 * Repeats a superstar boost. onResult ignores its argument and calls FanFeedApi.boostSuperstar
 * with the post, target user, star count and listener captured at construction, so it fits the
 * success slot of runWithCallbacks.
 */
package mobi.quarador.music.api;

final class BoostSuperstarCallback implements ResultCallback {
  private final FanFeedApi api;
  private final long postId;
  private final long targetUserId;
  private final int superStarCount;
  private final ApiResultListener callback;

  @Override
  public final void onResult(Object obj) {
    api.boostSuperstar(postId, targetUserId, superStarCount, callback);
  }

  BoostSuperstarCallback(FanFeedApi api, long postId, long targetUserId, int superStarCount, ApiResultListener callback) {
    this.api = api;
    this.postId = postId;
    this.targetUserId = targetUserId;
    this.superStarCount = superStarCount;
    this.callback = callback;
  }
}
