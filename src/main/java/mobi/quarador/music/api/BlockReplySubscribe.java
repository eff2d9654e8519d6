/*
 * Wraps a block-reply request as an RxJava source that makes a single blocking call, emits its one
 * result and completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景封鎖回文; emits the HTTP response
 */
final class BlockReplySubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;
  private final long commentId;
  private final long replyId;
  private final String blockReason;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // The server call takes postId, commentId, replyId and the reason, in that order, after the
    // authorization and SysApplication.appKey. A thrown ApiException bypasses onNext and
    // onComplete, and RxJava routes it to onError.
    emitter.onNext(api.getBlockApi().blockReplyWithHttpInfo(FanFeedApi.getAuthorization(), SysApplication.appKey, postId, commentId, replyId, blockReason));
    emitter.onComplete();
  }

  BlockReplySubscribe(FanFeedApi api, long postId, long commentId, long replyId, String blockReason) {
    this.api = api;
    this.postId = postId;
    this.commentId = commentId;
    this.replyId = replyId;
    this.blockReason = blockReason;
  }
}
