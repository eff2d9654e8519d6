package mobi.quarador.music.callback.listener;

/**
 * Outcome of the user profile call: the user id, a skip (the account needs a login check first),
 * or a failure.
 */
public interface LongCallback {
    void onSuccess(long userId);

    void onSkip();

    void onFailed();
}
