package mobi.quarador.music.api;

/**
 * On a 401 it logs in again and then reports the error (the comment id is not kept, so the member deletes again); any other error went to callback already.
 */
final class DeleteCommentErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final long postId;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(new CallbackConsumer(api, callback), new CallbackConsumer(api, callback));
    }
  }

  DeleteCommentErrorConsumer(FanFeedApi api, ApiResultListener callback, long postId) {
    this.api = api;
    this.callback = callback;
    this.postId = postId;
  }
}
