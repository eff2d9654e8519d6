/*
 * Makes one blocking top-superstars request per subscription, emits the reply once and completes;
 * an ApiException thrown by the call ends the stream as an error instead.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得文章中星BOOST數
 */
final class TopSuperstarsSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    emitter.onNext(api.getSuperstarApi().getTopSuperstars(FanFeedApi.getAuthorization(), SysApplication.appKey));
    emitter.onComplete();
  }

  TopSuperstarsSubscribe(FanFeedApi api) {
    this.api = api;
  }
}
