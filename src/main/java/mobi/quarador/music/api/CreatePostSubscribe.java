/*
 * Wraps post creation as an RxJava source that makes one blocking call, emits the decoded response
 * and completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景建立文章
 */
final class CreatePostSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final FanFeedContentRequest fanFeedContentRequest;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // The request object is passed as given. If createPost throws, nothing is emitted and RxJava
    // delivers the ApiException to onError.
    emitter.onNext(api.getPostApi().createPost(FanFeedApi.getAuthorization(), SysApplication.appKey, fanFeedContentRequest));
    emitter.onComplete();
  }

  CreatePostSubscribe(FanFeedApi api, FanFeedContentRequest fanFeedContentRequest) {
    this.api = api;
    this.fanFeedContentRequest = fanFeedContentRequest;
  }
}
