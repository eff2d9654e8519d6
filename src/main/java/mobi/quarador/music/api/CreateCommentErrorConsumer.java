package mobi.quarador.music.api;

import io.swagger.client.fanfeed.model.FanFeedContentRequest;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class CreateCommentErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final long postId;
  private final FanFeedContentRequest contentRequest;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(o -> api.createComment(postId, contentRequest, callback), new CallbackConsumer(api, callback));
    }
  }

  CreateCommentErrorConsumer(FanFeedApi api, ApiResultListener callback, long postId, FanFeedContentRequest contentRequest) {
    this.api = api;
    this.callback = callback;
    this.postId = postId;
    this.contentRequest = contentRequest;
  }
}
