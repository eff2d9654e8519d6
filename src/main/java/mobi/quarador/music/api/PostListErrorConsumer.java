package mobi.quarador.music.api;

/**
 * On a 401 it logs in again and then asks for the same page (IntPairConsumer), or tells the
 * listener the page is empty when the login fails; any other error also ends as an empty page.
 */
final class PostListErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final int start;
  private final int limit;
  private final MemberDataListener callback;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, null)) {
      api.runWithCallbacks(new IntPairConsumer(api, start, limit, callback), new CompleteConsumer(api, callback));
    } else if (callback != null) {
      callback.onEmpty();
    }
  }

  PostListErrorConsumer(FanFeedApi api, int start, int limit, MemberDataListener callback) {
    this.api = api;
    this.start = start;
    this.limit = limit;
    this.callback = callback;
  }
}
