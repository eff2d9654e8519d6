package mobi.quarador.music.api;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class BoostSuperstarErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final long postId;
  private final long targetUserId;
  private final int superStarCount;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(new BoostSuperstarCallback(api, postId, targetUserId, superStarCount, callback), new BoostSuperstarErrorCallback(api, callback));
    }
  }

  BoostSuperstarErrorConsumer(FanFeedApi api, ApiResultListener callback, long postId, long targetUserId, int superStarCount) {
    this.api = api;
    this.callback = callback;
    this.postId = postId;
    this.targetUserId = targetUserId;
    this.superStarCount = superStarCount;
  }
}
