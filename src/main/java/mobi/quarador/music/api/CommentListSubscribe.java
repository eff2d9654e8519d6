/*
 * Wraps a paged comment-list request for one post as an RxJava source that makes one blocking
 * call, emits the decoded list response and completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得指定文章的評論
 */
final class CommentListSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;
  private final int start;
  private final int limit;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // start and limit reach the server unchanged. If listComments throws, nothing is emitted and
    // RxJava hands the ApiException to onError.
    emitter.onNext(api.getCommentApi().listComments(FanFeedApi.getAuthorization(), SysApplication.appKey, postId, start, limit));
    emitter.onComplete();
  }

  CommentListSubscribe(FanFeedApi api, long postId, int start, int limit) {
    this.api = api;
    this.postId = postId;
    this.start = start;
    this.limit = limit;
  }
}
