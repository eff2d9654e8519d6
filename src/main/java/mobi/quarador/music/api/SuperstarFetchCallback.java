/*
 * Re-runs FanFeedApi.getSuperstarsByNames with the stored list, kept in a field named postIds, and
 * the stored listener. The onResult argument is ignored.
 */
package mobi.quarador.music.api;

import java.util.List;

final class SuperstarFetchCallback implements ResultCallback {
  private final FanFeedApi api;
  private final List postIds;
  private final ApiResultListener callback;

  @Override
  public final void onResult(Object obj) {
    api.getSuperstarsByNames(postIds, callback);
  }

  SuperstarFetchCallback(FanFeedApi api, List postIds, ApiResultListener callback) {
    this.api = api;
    this.postIds = postIds;
    this.callback = callback;
  }
}
