/*
 * Runs the fan-feed post-owner request when an observer subscribes, emitting the owner once and
 * then completing. An ApiException thrown by the call reaches the observer's onError through
 * RxJava's create.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得文章擁有者
 */
final class PostOwnerSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    emitter.onNext(api.getPostApi().getPostOwner(FanFeedApi.getAuthorization(), SysApplication.appKey, postId));
    emitter.onComplete();
  }

  PostOwnerSubscribe(FanFeedApi api, long postId) {
    this.api = api;
    this.postId = postId;
  }
}
