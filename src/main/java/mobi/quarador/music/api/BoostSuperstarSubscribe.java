/*
 * Wraps the superstar boost as an RxJava source that makes one blocking call, emits its result and
 * completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景升星
 */
final class BoostSuperstarSubscribe implements ObservableOnSubscribe {
  private final FanFeedApi api;
  private final long postId;
  private final long targetUserId;
  private final int superStarCount;

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
    // boostSuperstar returns the decoded result rather than the HTTP response, and
    // BoostSuperstarConsumer casts that result to FanFeedBoostResult. superStarCount is not
    // checked here, so zero or negative counts are passed as given.
    emitter.onNext(api.getSuperstarApi().boostSuperstar(FanFeedApi.getAuthorization(), SysApplication.appKey, postId, targetUserId, superStarCount));
    emitter.onComplete();
  }

  BoostSuperstarSubscribe(FanFeedApi api, long postId, long targetUserId, int superStarCount) {
    this.api = api;
    this.postId = postId;
    this.targetUserId = targetUserId;
    this.superStarCount = superStarCount;
  }
}
