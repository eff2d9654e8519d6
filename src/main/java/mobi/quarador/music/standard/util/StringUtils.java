package mobi.quarador.music.standard.util;

import android.text.TextUtils;

/**
 * String checks.
 */
public final class StringUtils {

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /** Digits only, at least one. */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+");
    }
}
