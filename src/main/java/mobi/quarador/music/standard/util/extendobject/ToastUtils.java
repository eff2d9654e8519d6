/*
 * Both factories pass a string resource id or a text, plus a duration such as Toast.LENGTH_SHORT,
 * straight to Toast.makeText.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds the app's toasts; callers show them.
 */
public final class ToastUtils {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
