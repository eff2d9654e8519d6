package mobi.quarador.music.standard.util;

import android.os.SystemClock;
import android.view.View;

import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

/** Times the main screen's visible spells and reports the music-tab picture shown. */
public final class AppVisibilityTracker {
    static long visibleSince;

    private AppVisibilityTracker() {
    }

    public static void onForeground() {
        visibleSince = SystemClock.elapsedRealtime();
    }

    public static void onBackground() {
        if (visibleSince > 0) {
            AmplitudeTracker.logEvent("AppVisible", String.valueOf((SystemClock.elapsedRealtime() - visibleSince) / 1000));
            visibleSince = 0;
        }
    }

    /** The picture named name (one of pictures) is shown in view at width x height. */
    public static void attach(View view, String name, List<Map<String, Object>> pictures, int width, int height) {
        if (name != null && view != null && view.isShown()) {
            AmplitudeTracker.logEvent("ImageShown", name);
        }
    }
}
