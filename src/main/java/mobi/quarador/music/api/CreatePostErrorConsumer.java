package mobi.quarador.music.api;

import io.swagger.client.fanfeed.model.FanFeedContentRequest;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class CreatePostErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final FanFeedContentRequest fanFeedContentRequest;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(o -> api.createPost(fanFeedContentRequest, callback), new CallbackConsumer(api, callback));
    }
  }

  CreatePostErrorConsumer(FanFeedApi api, ApiResultListener callback, FanFeedContentRequest fanFeedContentRequest) {
    this.api = api;
    this.callback = callback;
    this.fanFeedContentRequest = fanFeedContentRequest;
  }
}
