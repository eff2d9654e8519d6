package mobi.quarador.music.callback.listener;

/**
 * Told when a subscribe call (and its profile refresh) has completed.
 */
public interface SubscribeListener {
    void onComplete();
}
