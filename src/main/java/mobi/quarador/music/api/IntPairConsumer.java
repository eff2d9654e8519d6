/*
 * ResultCallback that ignores its incoming value and repeats a getPosts call on FanFeedApi, using
 * the offset, limit and listener captured when it was built.
 */
package mobi.quarador.music.api;

final class IntPairConsumer implements ResultCallback {

    private final FanFeedApi service;
    private final int fetchIdx;
    private final int limit;
    private final MemberDataListener callback;

    @Override
    public final void onResult(Object o) {
        service.getPosts(fetchIdx, limit, callback);
    }

    IntPairConsumer(FanFeedApi service, int offset, int limit, MemberDataListener callback) {
        this.service = service;
        this.fetchIdx = offset;
        this.limit = limit;
        this.callback = callback;
    }
}
