/*
 * Lists posts for the current user id as an RxJava source: one blocking call per subscription, the
 * reply emitted once before completion, and an ApiException ending the stream as an error.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得使用者分享的文章 (the member's own posts, first page)
 */
final class UserPostsSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // The arguments 1 and 100 are fixed, so every subscription asks for the same slice.
    emitter.onNext(api.getPostApi().listPosts(FanFeedApi.getAuthorization(), SysApplication.appKey, 1, 100, SysApplication.currentUserId));
    emitter.onComplete();
  }

  UserPostsSubscribe(FanFeedApi api) {
    this.api = api;
  }
}
