/*
 * Deferred handler for a Notzz deep link. It reads "notzzid" from the link parameters and, when
 * the id is a positive number and MainActivity has a Notzz page, opens that Notzz page and logs
 * the deep-link open.
 */
package mobi.quarador.music.standard;

import android.content.Context;

import java.util.Map;

import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class NotzzDeepLinkRunnable implements Runnable {
    private final MainActivity activity;
    private final Map params;

    NotzzDeepLinkRunnable(MainActivity activity, Map params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        Map params = this.params;
        

        // notzzPosition of -1 means there is no Notzz page, and then the link is ignored whatever
        // its parameters.
        if (MainActivity.notzzPosition != -1) {
            // A missing notzzid becomes -1, which the > 0 check skips, as it does 0 and negative
            // ids. A non-numeric value also becomes -1.
            long notzzId;
            try {
                notzzId = params.get("notzzid") != null
                        ? Long.parseLong((String) params.get("notzzid"))
                        : -1L;
            } catch (NumberFormatException e) {
                notzzId = -1L;
            }

            // Example: params {"notzzid": "42"} gives 42, so page 42 is opened and "42" is logged.
            // "0", "-5", "abc" or a missing key all fail this check and nothing happens.
            if (notzzId > 0L) {
                Context context = activity;
                ActivityLauncher.openNotzzPage(context, notzzId, false);
                String idStr = String.valueOf(notzzId);
                AmplitudeTracker.logEventWithValue("open_notzz&notzzid", idStr);
                AmplitudeTracker.onDeepLinkOpened();
            }
        }
    }
}
