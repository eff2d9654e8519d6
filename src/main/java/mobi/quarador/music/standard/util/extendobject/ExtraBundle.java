package mobi.quarador.music.standard.util.extendobject;

import android.content.Intent;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extras that a caller hands to ActivityLauncher for the screen it opens.
 */
public class ExtraBundle {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public ExtraBundle put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /** Copies the extras into the intent that opens the screen. */
    public Intent applyTo(Intent intent) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) intent.putExtra(e.getKey(), (Boolean) v);
            else if (v instanceof Long) intent.putExtra(e.getKey(), (Long) v);
            else if (v instanceof Integer) intent.putExtra(e.getKey(), (Integer) v);
            else if (v instanceof String) intent.putExtra(e.getKey(), (String) v);
            else if (v instanceof Serializable) intent.putExtra(e.getKey(), (Serializable) v);
        }
        return intent;
    }
}
