/*
 * Runs the superstar search as an RxJava source: each subscription makes one blocking call with
 * the current authorization, the app key and the stored post ids, rank count and search name, then
 * emits the reply once and completes. An ApiException thrown by the call ends the stream as an
 * error.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景以Post ID清單與搜尋名稱取得超級巨星
 */
final class SuperstarSearchSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final List<Long> postIds;
  private final int rankCount;
  private final String searchName;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    emitter.onNext(api.getSuperstarApi().searchSuperstars(FanFeedApi.getAuthorization(), SysApplication.appKey, postIds, rankCount, searchName));
    emitter.onComplete();
  }

  SuperstarSearchSubscribe(FanFeedApi api, List<Long> postIds, int rankCount, String searchName) {
    this.api = api;
    this.postIds = postIds;
    this.rankCount = rankCount;
    this.searchName = searchName;
  }
}
