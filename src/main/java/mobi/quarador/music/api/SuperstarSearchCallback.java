/*
 * Re-runs FanFeedApi.searchSuperstars with the post id list, rank count, search name and listener
 * captured at construction each time onResult fires. The value it receives plays no part.
 */
package mobi.quarador.music.api;

import java.util.List;

final class SuperstarSearchCallback implements ResultCallback {
  private final FanFeedApi api;
  private final List postIds;
  private final int rankCount;
  private final String searchName;
  private final ApiResultListener callback;

  @Override
  public final void onResult(Object obj) {
    api.searchSuperstars(postIds, rankCount, searchName, callback);
  }

  SuperstarSearchCallback(FanFeedApi api, List postIds, int rankCount, String searchName, ApiResultListener callback) {
    this.api = api;
    this.postIds = postIds;
    this.rankCount = rankCount;
    this.searchName = searchName;
    this.callback = callback;
  }
}
