/*
 * Adapts a ThrowingSupplier into an Observable that emits the call's single result and then
 * completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;

final class FeedRequestEmitter implements ObservableOnSubscribe {

    private final ThrowingSupplier call;

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) throws Exception {
        // Runs on the subscribing IO thread. An exception thrown by the call goes to the
        // observer's error path. With RxJava 2, a null result is also reported as an error instead
        // of a value.
        emitter.onNext(call.call());
        emitter.onComplete();
    }

    FeedRequestEmitter(ThrowingSupplier call) {
        this.call = call;
    }
}
