/*
 * Wraps a block-post request as an RxJava source that makes one blocking call, emits exactly one
 * value and completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景封鎖文章; emits the HTTP response
 */
final class BlockPostSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;
  private final String blockReason;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // The ids and the reason are passed through unchanged. An ApiException thrown here skips
    // onNext and onComplete, and RxJava delivers it to the subscriber's onError.
    emitter.onNext(api.getBlockApi().blockPostWithHttpInfo(FanFeedApi.getAuthorization(), SysApplication.appKey, postId, blockReason));
    emitter.onComplete();
  }

  BlockPostSubscribe(FanFeedApi api, long postId, String blockReason) {
    this.api = api;
    this.postId = postId;
    this.blockReason = blockReason;
  }
}
