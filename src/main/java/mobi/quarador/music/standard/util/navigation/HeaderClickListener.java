/*
 * Counts taps on the drawer header image and opens hidden debug screens at a threshold. The count
 * lives in the owning NavigationDrawerHelper's clickCount, so it persists across calls.
 */
package mobi.quarador.music.standard.util.navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import mobi.quarador.music.standard.DebugActivity;
import mobi.quarador.music.standard.DebugSettingActivity;

final class HeaderClickListener implements View.OnClickListener {
    private final Activity activity;
    private final NavigationDrawerHelper owner;

    HeaderClickListener(NavigationDrawerHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    // The 15th tap on the header image opens the debug screen, the next one the debug settings.
    @Override
    public final void onClick(View v) {
        NavigationDrawerHelper o = owner;
        Activity a = activity;
		// Tap 15 opens DebugActivity without resetting; tap 16 is above 15, so it resets the count
		// to 0 and opens the settings screen, and tap 17 counts as 1.
		++o.clickCount;
		if (o.clickCount > 15) {
			o.clickCount = 0;
			a.startActivity(new Intent(a, DebugSettingActivity.class));
		}
		else if (o.clickCount >= 15) {
			a.startActivity(new Intent(a, DebugActivity.class));
		}
    }
}
