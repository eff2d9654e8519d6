package mobi.quarador.music.api;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class ResourceStorageErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final int contentType;
  private final String format;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(o -> api.getResourceStorage(contentType, format, callback), new CallbackConsumer(api, callback));
    }
  }

  ResourceStorageErrorConsumer(FanFeedApi api, ApiResultListener callback, int contentType, String format) {
    this.api = api;
    this.callback = callback;
    this.contentType = contentType;
    this.format = format;
  }
}
