package mobi.quarador.music.standard.util.task;

/**
 * Called by DelayedTask on the main thread once its delay has passed.
 */
public interface ResultCallback {
    void onDone();
}
