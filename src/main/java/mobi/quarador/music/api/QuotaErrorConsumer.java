package mobi.quarador.music.api;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class QuotaErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(o -> api.getQuota(callback), new CallbackConsumer(api, callback));
    }
  }

  QuotaErrorConsumer(FanFeedApi api, ApiResultListener callback) {
    this.api = api;
    this.callback = callback;
  }
}
