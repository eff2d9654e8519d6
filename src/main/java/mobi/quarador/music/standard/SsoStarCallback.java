/*
 * Callback that logs a sso_Comment_Star event before handing off to the activity's
 * requireLoginThenBoost, so the tap is logged whatever that method does next.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

/**
 * Tracks the comment star tap and continues the star flow.
 */
final class SsoStarCallback implements AppCallback {

    private final NotzzSinglePageActivity activity;

    SsoStarCallback(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        AmplitudeTracker.track("sso_Comment_Star", "sso_Comment_Star");
        activity.requireLoginThenBoost();
    }
}
