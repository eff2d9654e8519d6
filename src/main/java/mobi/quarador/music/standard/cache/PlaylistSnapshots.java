package mobi.quarador.music.standard.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The kept playlist snapshots (one entry per playlist: its saved state), read once at start. */
public final class PlaylistSnapshots {
    static final String PREFS = "playlist_snapshots";

    private PlaylistSnapshots() {
    }

    public static Map<String, ?> load(Context context) {
        return new HashMap<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll());
    }
}
