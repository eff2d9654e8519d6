/*
 * Handles a tap on the header logo. It records credit-tap analytics with the current star count
 * and opens HistoryActivity with the TYPE_CENTER_STAR entry type, doing nothing when the owner
 * already is that screen.
 */
package mobi.quarador.music.standard;

import android.view.View;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

import com.talmetec.EventParams;

final class HeaderLogoClickListener implements View.OnClickListener {
    private final BaseActivity owner;

    HeaderLogoClickListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        BaseActivity owner = this.owner;
        
        // Already on the history screen
        if (owner instanceof HistoryActivity) {
            return;
        }

        // Sent only after the HistoryActivity check, so taps on the history screen itself are not
        // counted.
        owner.application.eventTracker.track("HeaderCreditTap",
                new EventParams().withStars(owner.application.getStars()));
        AmplitudeTracker.logEvent("ClicksOnHeartLogo");
        AmplitudeTracker.onHeartLogoClicked();
        

        // Goes through ActivityLauncher with an entry type, so the history screen receives where
        // it was opened from.
        ActivityLauncher.launchActivity(owner, HistoryActivity.class, EntryType.TYPE_CENTER_STAR);
    }
}
