/*
 * Requests the member's posting quota on subscription, emits it once and then completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得發文額度
 */
final class QuotaSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // Needs nothing beyond the authorization and appKey, which is why api is the only field.
    emitter.onNext(api.getQuotaApi().getQuota(FanFeedApi.getAuthorization(), SysApplication.appKey));
    emitter.onComplete();
  }

  QuotaSubscribe(FanFeedApi api) {
    this.api = api;
  }
}
