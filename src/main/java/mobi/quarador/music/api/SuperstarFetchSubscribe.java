/*
 * Fetches the superstar bars for a list of string keys on subscription and emits the response once
 * before completing.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得 "postId-memberAppProfileId" 各鍵的超級巨星
 */
final class SuperstarFetchSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final List<String> data;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // The same list object is handed to the client, so a caller changing it before subscription
    // changes the request.
    emitter.onNext(api.getSuperstarApi().getSuperstarBars(FanFeedApi.getAuthorization(), SysApplication.appKey, data));
    emitter.onComplete();
  }

  SuperstarFetchSubscribe(FanFeedApi api, List<String> data) {
    this.api = api;
    this.data = data;
  }
}
