/*
 * Wraps a single-comment lookup as an RxJava source that makes one blocking call, emits the
 * decoded comment response and completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得評論
 */
final class CommentSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;
  private final long commentId;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // Both ids go to the server as given. A thrown ApiException skips onNext and onComplete and
    // reaches the subscriber through onError.
    emitter.onNext(api.getCommentApi().getComment(FanFeedApi.getAuthorization(), SysApplication.appKey, postId, commentId));
    emitter.onComplete();
  }

  CommentSubscribe(FanFeedApi api, long postId, long commentId) {
    this.api = api;
    this.postId = postId;
    this.commentId = commentId;
  }
}
