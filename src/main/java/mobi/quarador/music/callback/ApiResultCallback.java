package mobi.quarador.music.callback;

/**
 * Outcome of an EscapexApi call: the decoded reply, or the failure (a hint text or a result).
 */
public interface ApiResultCallback {
    void onSuccess(Object result);

    void onFailure(Object error);
}
