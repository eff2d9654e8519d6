/*
 * Handles a failed superstar search. handleApiError gets the callback so it can report errors that
 * are not retried, and when it returns true the same search runs again through runWithCallbacks.
 */
package mobi.quarador.music.api;

import java.util.List;

/**
 * On a 401 it logs in again and then repeats the call; any other error went to callback already.
 */
final class SuperstarSearchErrorConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final ApiResultListener callback;
  /**
   * postIds, rankCount and searchName are kept only to rebuild an identical
   * SuperstarSearchCallback for the retry.
   */
  private final List<Long> postIds;
  private final int rankCount;
  private final String searchName;

  @Override
  public final void accept(Object throwable) {
    if (FanFeedApi.handleApiError((Throwable) throwable, callback)) {
      api.runWithCallbacks(new SuperstarSearchCallback(api, postIds, rankCount, searchName, callback), new SuperstarSearchErrorCallback(api, callback));
    }
  }

  SuperstarSearchErrorConsumer(FanFeedApi api, ApiResultListener callback, List<Long> postIds, int rankCount, String searchName) {
    this.api = api;
    this.callback = callback;
    this.postIds = postIds;
    this.rankCount = rankCount;
    this.searchName = searchName;
  }
}
