package mobi.quarador.music.api;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class CommentListErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final long postId;
  private final int start;
  private final int limit;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(o -> api.getComments(postId, start, limit, callback), new CallbackConsumer(api, callback));
    }
  }

  CommentListErrorConsumer(FanFeedApi api, ApiResultListener callback, long postId, int start, int limit) {
    this.api = api;
    this.callback = callback;
    this.postId = postId;
    this.start = start;
    this.limit = limit;
  }
}
