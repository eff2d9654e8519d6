/*
 * Wraps comment creation on a post as an RxJava source that makes one blocking call, emits the
 * decoded response and completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景新增評論
 */
final class CreateCommentSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;
  private final FanFeedContentRequest contentRequest;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // The same contentRequest object held in this instance is sent on every subscribe. An
    // ApiException thrown here skips onNext and onComplete and goes to onError.
    emitter.onNext(api.getCommentApi().createComment(FanFeedApi.getAuthorization(), SysApplication.appKey, postId, contentRequest));
    emitter.onComplete();
  }

  CreateCommentSubscribe(FanFeedApi api, long postId, FanFeedContentRequest contentRequest) {
    this.api = api;
    this.postId = postId;
    this.contentRequest = contentRequest;
  }
}
