package mobi.quarador.music.standard.util.extendobject;

/**
 * Told by TouchScrollView when a touch on it has ended.
 */
public interface TouchCallbacks {
    void onTouchFinished();
}
