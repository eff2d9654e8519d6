/*
 * Wraps reply creation under a comment as an RxJava source that makes one blocking call, emits the
 * decoded response and completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景新增回文
 */
final class CreateReplySubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;
  private final long commentId;
  private final FanFeedContentRequest contentRequest;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // createReply takes postId and commentId before the content, after the authorization and
    // SysApplication.appKey. A thrown ApiException bypasses onNext and onComplete and reaches
    // onError.
    emitter.onNext(api.getReplyApi().createReply(FanFeedApi.getAuthorization(), SysApplication.appKey, postId, commentId, contentRequest));
    emitter.onComplete();
  }

  CreateReplySubscribe(FanFeedApi api, long postId, long commentId, FanFeedContentRequest contentRequest) {
    this.api = api;
    this.postId = postId;
    this.commentId = commentId;
    this.contentRequest = contentRequest;
  }
}
