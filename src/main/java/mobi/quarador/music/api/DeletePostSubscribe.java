/*
 * Wraps post deletion as an RxJava source that makes one blocking call, emits the result and
 * completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景刪除文章; emits the HTTP response
 */
final class DeletePostSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // Only postId identifies the target. If the call throws, onNext and onComplete never run and
    // RxJava routes the ApiException to onError.
    emitter.onNext(api.getPostApi().deletePostWithHttpInfo(FanFeedApi.getAuthorization(), SysApplication.appKey, postId));
    emitter.onComplete();
  }

  DeletePostSubscribe(FanFeedApi api, long postId) {
    this.api = api;
    this.postId = postId;
  }
}
