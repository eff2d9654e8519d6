/*
 * Fetches one page of replies under a comment of a fan-feed post when subscribed. It emits the
 * page once and completes, or passes a thrown ApiException to onError.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得回文
 */
final class ReplyListSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;
  private final long commentId;
  private final int start;
  private final int limit;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // start and limit are passed through unchanged and are not checked here, so the server decides
    // what out-of-range values return.
    emitter.onNext(api.getReplyApi().listReplies(FanFeedApi.getAuthorization(), SysApplication.appKey, postId, commentId, start, limit));
    emitter.onComplete();
  }

  ReplyListSubscribe(FanFeedApi api, long postId, long commentId, int start, int limit) {
    this.api = api;
    this.postId = postId;
    this.commentId = commentId;
    this.start = start;
    this.limit = limit;
  }
}
