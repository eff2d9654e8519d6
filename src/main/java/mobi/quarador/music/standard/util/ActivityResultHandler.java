package mobi.quarador.music.standard.util;

import android.content.Intent;

/** A screen part that takes the main screen's activity results before the main screen does. */
public abstract class ActivityResultHandler {
    public static ActivityResultHandler current;

    /** True when the result was handled. */
    public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
