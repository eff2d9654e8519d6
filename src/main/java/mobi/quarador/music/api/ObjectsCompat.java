package mobi.quarador.music.api;

import java.util.Arrays;

/**
 * Null-safe equals/hashCode used by the swagger models' equals and hashCode.
 */
public final class ObjectsCompat {

    private ObjectsCompat() {
    }

    public static boolean equalsCompat(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hashCompat(Object... values) {
        return Arrays.hashCode(values);
    }
}
