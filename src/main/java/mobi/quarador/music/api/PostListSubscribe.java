/*
 * Fetches one page of the post list with the current authorization and
 * SysApplication.postListQuery, emits the response once and completes. An ApiException thrown here
 * is routed by RxJava's create operator to the error consumer.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得文章清單
 */
final class PostListSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final int start;
  private final int limit;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    emitter.onNext(api.getPostApi()
            .listPosts(FanFeedApi.getAuthorization(), SysApplication.postListQuery, start, limit, null));
    emitter.onComplete();
  }

  PostListSubscribe(FanFeedApi api, int start, int limit) {
    this.api = api;
    this.start = start;
    this.limit = limit;
  }
}
