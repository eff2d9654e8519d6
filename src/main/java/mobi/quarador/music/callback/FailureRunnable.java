package mobi.quarador.music.callback;

/**
 * Reports a failed call, with no result, to callback on the thread it is posted to.
 */
final class FailureRunnable implements Runnable {
    final ApiResultCallback callback;

    FailureRunnable(ApiResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onFailure(null);
    }
}
