/*
 * Routes the result of a profile refresh back to the SubscribeCallback that started it. A
 * successful refresh completes the outer listener, while skips and failures are dropped without
 * notice.
 */
package mobi.quarador.music.callback;

import mobi.quarador.music.callback.listener.LongCallback;

final class SubscribeProfileListener implements LongCallback {
    final SubscribeCallback outer;

    SubscribeProfileListener(SubscribeCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onSuccess(long userId) {
        if (this.outer.callback != null) {
            this.outer.callback.onComplete();
        }
    }

    @Override
    public final void onSkip() {
    }

    @Override
    public final void onFailed() {
    }
}
