/*
 * Error handler for the block-reply stream. It hands each throwable to FanFeedApi.handleApiError,
 * and only when that returns true does it ask the api to run the same block again.
 */
package mobi.quarador.music.api;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class BlockReplyErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final long postId;
  private final long commentId;
  private final long replyId;
  private final String blockReason;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      // The lambda ignores its argument and reuses the four stored values and the original
      // callback, so the repeated call reports to the first caller. CallbackConsumer gets that
      // same callback.
      api.runWithCallbacks(o -> api.blockReply(postId, commentId, replyId, blockReason, callback), new CallbackConsumer(api, callback));
    }
  }

  BlockReplyErrorConsumer(FanFeedApi api, ApiResultListener callback, long postId, long commentId, long replyId, String blockReason) {
    this.api = api;
    this.callback = callback;
    this.postId = postId;
    this.commentId = commentId;
    this.replyId = replyId;
    this.blockReason = blockReason;
  }
}
