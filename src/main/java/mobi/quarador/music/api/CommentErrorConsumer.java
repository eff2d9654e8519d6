package mobi.quarador.music.api;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class CommentErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final long postId;
  private final long commentId;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(o -> api.getComment(postId, commentId, callback), new CallbackConsumer(api, callback));
    }
  }

  CommentErrorConsumer(FanFeedApi api, ApiResultListener callback, long postId, long commentId) {
    this.api = api;
    this.callback = callback;
    this.postId = postId;
    this.commentId = commentId;
  }
}
