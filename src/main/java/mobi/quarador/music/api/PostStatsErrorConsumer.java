package mobi.quarador.music.api;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class PostStatsErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final long postId;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(new PostStatsCallback(api, postId, callback), new PostStatsErrorCallback(api, callback));
    }
  }

  PostStatsErrorConsumer(FanFeedApi api, ApiResultListener callback, long postId) {
    this.api = api;
    this.callback = callback;
    this.postId = postId;
  }
}
