package mobi.quarador.music.api;

import io.swagger.client.fanfeed.model.FanFeedBoostResult;

/**
 * A boost the balance did not pay for (lackStar above 0) goes to the callback as an error, with
 * the result, so the caller can offer credits; any other result is a success.
 */
final class BoostSuperstarConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final long postId;
  private final long targetUserId;
  private final ApiResultListener callback;

  @Override
  public final void accept(Object o) {
    FanFeedBoostResult result = (FanFeedBoostResult) o;
    if (result.getLackStar() != null && result.getLackStar() > 0) {
      FanFeedApi.notifyError(callback, result);
    } else {
      FanFeedApi.notifySuccess(callback, result);
    }
  }

  BoostSuperstarConsumer(FanFeedApi api, long postId, long targetUserId, ApiResultListener callback) {
    this.api = api;
    this.postId = postId;
    this.targetUserId = targetUserId;
    this.callback = callback;
  }
}
