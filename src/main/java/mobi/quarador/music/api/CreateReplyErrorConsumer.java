/*
 * Error handler for the create-reply stream. It gives each throwable to FanFeedApi.handleApiError,
 * and only when that returns true does it ask the api to post the same reply again.
 */
package mobi.quarador.music.api;

import io.swagger.client.fanfeed.model.FanFeedContentRequest;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class CreateReplyErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final long postId;
  private final long commentId;
  private final FanFeedContentRequest contentRequest;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      // The lambda ignores its argument and sends the same ids and the same contentRequest object,
      // so the reply's content is reused. Both the repeat and CallbackConsumer report to the
      // original callback.
      api.runWithCallbacks(o -> api.createReply(postId, commentId, contentRequest, callback), new CallbackConsumer(api, callback));
    }
  }

  CreateReplyErrorConsumer(FanFeedApi api, ApiResultListener callback, long postId, long commentId, FanFeedContentRequest contentRequest) {
    this.api = api;
    this.callback = callback;
    this.postId = postId;
    this.commentId = commentId;
    this.contentRequest = contentRequest;
  }
}
