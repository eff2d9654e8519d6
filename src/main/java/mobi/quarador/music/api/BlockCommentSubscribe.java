/*
 * Runs a block-comment request inside an RxJava Observable, where subscribe makes one blocking
 * call, emits its single result and completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景封鎖評論; emits the HTTP response
 */
final class BlockCommentSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;
  private final long commentId;
  private final String blockReason;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // The authorization is read each time subscribe runs, not when the object is built. If the
    // call throws, onNext and onComplete are skipped and RxJava sends the ApiException to onError.
    emitter.onNext(api.getBlockApi().blockCommentWithHttpInfo(FanFeedApi.getAuthorization(), SysApplication.appKey, postId, commentId, blockReason));
    emitter.onComplete();
  }

  BlockCommentSubscribe(FanFeedApi api, long postId, long commentId, String blockReason) {
    this.api = api;
    this.postId = postId;
    this.commentId = commentId;
    this.blockReason = blockReason;
  }
}
