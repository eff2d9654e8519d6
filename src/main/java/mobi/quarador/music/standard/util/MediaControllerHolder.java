/*
 * Lazily created app-wide holder whose public fields callers set and read directly; init stores
 * only the context, and the controller and audio manager are assigned by other code.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.media.AudioManager;
import android.widget.MediaController;

/** The app-wide media controller and audio manager of the player. */
public final class MediaControllerHolder {
    public static MediaControllerHolder instance;

    public Context context;
    public MediaController mediaController;
    public AudioManager audioManager;

    public static MediaControllerHolder getInstance() {
        // The first call creates the holder, and later calls return that same object.
        if (instance == null) {
            instance = new MediaControllerHolder();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
