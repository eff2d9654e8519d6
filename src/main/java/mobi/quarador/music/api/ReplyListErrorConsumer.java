package mobi.quarador.music.api;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class ReplyListErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final long postId;
  private final long commentId;
  private final int start;
  private final int limit;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(o -> api.getReplies(postId, commentId, start, limit, callback), new CallbackConsumer(api, callback));
    }
  }

  ReplyListErrorConsumer(FanFeedApi api, ApiResultListener callback, long postId, long commentId, int start, int limit) {
    this.api = api;
    this.callback = callback;
    this.postId = postId;
    this.commentId = commentId;
    this.start = start;
    this.limit = limit;
  }
}
