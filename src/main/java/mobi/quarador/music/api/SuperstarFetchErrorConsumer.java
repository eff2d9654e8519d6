package mobi.quarador.music.api;

import java.util.List;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class SuperstarFetchErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  private final List<String> data;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(new SuperstarFetchCallback(api, data, callback), new SuperstarFetchErrorCallback(api, callback));
    }
  }

  SuperstarFetchErrorConsumer(FanFeedApi api, ApiResultListener callback, List<String> data) {
    this.api = api;
    this.callback = callback;
    this.data = data;
  }
}
