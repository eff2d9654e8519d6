package mobi.quarador.music.api;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class BlockPostErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final long postId;
  private final String blockReason;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(o -> api.blockPost(postId, blockReason, callback), new CallbackConsumer(api, callback));
    }
  }

  BlockPostErrorConsumer(FanFeedApi api, ApiResultListener callback, long postId, String blockReason) {
    this.api = api;
    this.callback = callback;
    this.postId = postId;
    this.blockReason = blockReason;
  }
}
