/*
 * Carries a finished heart-balance check to callback on whichever thread runs it: onSuccess when
 * isAdded is true, otherwise onFailure. Both values are fixed at construction.
 */
package mobi.quarador.music.callback;

import mobi.quarador.music.callback.listener.PurchaseCallback;

/**
 * Tells callback whether the queried heart balance went up.
 */
final class QueryResultRunnable implements Runnable {
    final boolean isAdded;
    final PurchaseCallback callback;

    QueryResultRunnable(boolean isAdded, PurchaseCallback callback) {
        this.isAdded = isAdded;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (isAdded) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
