/*
 * Handles a tap on the fan-feed floating button. The tap goes through
 * ActivityLauncher.runWithLogin with the TYPE_FANFEED_FAB entry type, and FanFabLoginCallback then
 * opens the post flow.
 */
package mobi.quarador.music.standard;

import android.view.View;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.standard.util.ActivityLauncher;

final class FanFabClickListener implements View.OnClickListener {
    private final MainActivity activity;

    FanFabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        
        ActivityLauncher.runWithLogin(
                activity, EntryType.TYPE_FANFEED_FAB, new FanFabLoginCallback(activity));
    }
}
