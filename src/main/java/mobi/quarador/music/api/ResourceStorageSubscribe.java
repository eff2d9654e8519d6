/*
 * Asks the fan-feed resource service where to store a resource of the given content type and
 * format. It emits that answer once on subscription and then completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得資源儲存位置
 */
final class ResourceStorageSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final int contentType;
  private final String format;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // contentType and format are forwarded as given, without checks.
    emitter.onNext(api.getResourceApi().getResourceStorage(FanFeedApi.getAuthorization(), SysApplication.appKey, contentType, format));
    emitter.onComplete();
  }

  ResourceStorageSubscribe(FanFeedApi api, int contentType, String format) {
    this.api = api;
    this.contentType = contentType;
    this.format = format;
  }
}
