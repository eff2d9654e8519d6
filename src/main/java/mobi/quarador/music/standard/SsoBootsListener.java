/*
 * AppCallback that logs the sso_Boots_Up_1 analytics event, using that name as both event and
 * value, and then calls requireLoginThenBoost on the single page activity.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class SsoBootsListener implements AppCallback {
    private final NotzzSinglePageActivity activity;

    @Override
    public final void execute() {
        NotzzSinglePageActivity notzzSinglePageActivity = this.activity;
        AmplitudeTracker.logEvent("sso_Boots_Up_1", "sso_Boots_Up_1");
        notzzSinglePageActivity.requireLoginThenBoost();
    }

    SsoBootsListener(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }
}
