/*
 * Loads a single fan-feed post by id on subscription and emits it once before completing. If
 * getPost throws, onComplete is never reached and RxJava's create routes the exception to onError.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得指定文章
 */
final class PostSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    emitter.onNext(api.getPostApi().getPost(FanFeedApi.getAuthorization(), SysApplication.appKey, postId));
    emitter.onComplete();
  }

  PostSubscribe(FanFeedApi api, long postId) {
    this.api = api;
    this.postId = postId;
  }
}
