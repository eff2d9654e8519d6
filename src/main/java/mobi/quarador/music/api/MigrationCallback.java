package mobi.quarador.music.api;

/**
 * Relays the migration's outcome to listener: the error when the task failed, else its result.
 */
final class MigrationCallback implements bolts.Continuation<Object, Void> {
    final AccountManager accountManager;
    final ApiResultListener listener;

    MigrationCallback(AccountManager accountManager, ApiResultListener listener) {
        this.accountManager = accountManager;
        this.listener = listener;
    }

    @Override
    public final Void then(bolts.Task<Object> task) {
        if (task.isFaulted()) {
            listener.onError(task.getError());
        } else {
            listener.onSuccess(task.getResult());
        }
        return null;
    }
}
