/*
 * ResultCallback that ignores the result and calls onEmpty on the MemberDataListener if one was
 * supplied. With a null listener it does nothing.
 */
package mobi.quarador.music.api;

final class CompleteConsumer implements ResultCallback {
    private final FanFeedApi service;
    private final MemberDataListener callback;

    @Override
    public final void onResult(Object o) {
        MemberDataListener dataListener = callback;
        if (dataListener == null) {
            return;
        } else {
            dataListener.onEmpty();
            return;
        }
    }

    CompleteConsumer(FanFeedApi service, MemberDataListener callback) {
        this.service = service;
        this.callback = callback;
    }
}
