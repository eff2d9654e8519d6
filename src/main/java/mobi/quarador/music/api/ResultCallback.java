package mobi.quarador.music.api;

/**
 * A one-method step of an API call chain (success mapping, error mapping, retry).
 */
public interface ResultCallback {

    void onResult(Object result);
}
