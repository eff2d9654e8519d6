/*
 * Turns one page of raw posts into FanFeedBean objects on the main thread and hands them to the
 * listener.
 */
package mobi.quarador.music.api;

import java.util.List;

import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.util.FanFeedUtils;

final class PostListConsumer implements io.reactivex.functions.Consumer {
  private final FanFeedApi api;
  private final int start;
  private final MemberDataListener callback;
  private final int limit;

  @Override
  public final void accept(Object o) {
    List docList = (List) o;
    List<FanFeedBean> result = FanFeedUtils.toFanFeedBeans(start, docList);
    if (result == null || result.size() <= 0) {
      // 如果沒有資料
      if (docList != null && docList.size() > 0) {
        // A non-empty page that yields no beans skips one page ahead with the same listener, e.g.
        // start 0 and limit 20 ask for start 20. This repeats until a page yields beans or comes
        // back empty.
        api.getPosts((start + limit), limit, callback);
      } else {
        // A null or empty raw page passes the null or empty result to the listener unchanged.
        callback.onLoaded(result);
      }
    } else {
      callback.onLoaded(result);
    }
  }

  PostListConsumer(FanFeedApi api, int start, MemberDataListener callback, int limit) {
    this.api = api;
    this.start = start;
    this.callback = callback;
    this.limit = limit;
  }
}
