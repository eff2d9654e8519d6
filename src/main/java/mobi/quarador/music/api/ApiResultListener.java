package mobi.quarador.music.api;

/**
 * Receives the outcome of an API call: the decoded response, or the error (an ApiException, a
 * message, or null).
 */
public interface ApiResultListener {

    void onSuccess(Object result);

    void onError(Object error);
}
