package mobi.quarador.music.api;

import io.reactivex.e_2;
import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * 在背景取得文章清單
 */
final class PostListSubscribe implements e_2 {
  private final FanFeedApi api;
  private final int start;
  private final int limit;

  /**
   * The token is read when this runs rather than when the request is built, so a login between
   * calls is picked up.
   */
  @Override
  public final void a(io.reactivex.d_2 emitter) throws ApiException {
    emitter.a(api.getPostApi()
            .listPosts(FanFeedApi.getAuthorization(), SysApplication.postListQuery, start, limit, null));
    emitter.C_();
  }

  PostListSubscribe(FanFeedApi api, int start, int limit) {
    this.api = api;
    this.start = start;
    this.limit = limit;
  }
}
