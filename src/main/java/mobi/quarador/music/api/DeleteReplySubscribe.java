/*
 * Wraps reply deletion as an RxJava source that makes one blocking call, emits the result and
 * completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景刪除回文; emits the HTTP response
 */
final class DeleteReplySubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;
  private final long commentId;
  private final long replyId;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // The reply is addressed by all three ids, in the order post, comment, reply. A thrown
    // ApiException skips onNext and onComplete and reaches the subscriber's onError.
    emitter.onNext(api.getReplyApi().deleteReplyWithHttpInfo(FanFeedApi.getAuthorization(), SysApplication.appKey, postId, commentId, replyId));
    emitter.onComplete();
  }

  DeleteReplySubscribe(FanFeedApi api, long postId, long commentId, long replyId) {
    this.api = api;
    this.postId = postId;
    this.commentId = commentId;
    this.replyId = replyId;
  }
}
