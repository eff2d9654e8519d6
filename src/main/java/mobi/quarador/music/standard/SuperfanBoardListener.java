/*
 * AppCallback that records the SUPERSTAR_FANBOARD event with value "1", flushes the tracker's
 * pending events, and then opens the star board screen for the activity's feedPost.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class SuperfanBoardListener implements AppCallback {
    private final NotzzSinglePageActivity activity;

    @Override
    public final void execute() {
        NotzzSinglePageActivity notzzSinglePageActivity = this.activity;
        AmplitudeTracker.logEvent("SUPERSTAR_FANBOARD", "1");
        AmplitudeTracker.getInstance().flushEvents();
        ActivityLauncher.openFeedStarBoard(notzzSinglePageActivity, notzzSinglePageActivity.feedPost);
    }

    SuperfanBoardListener(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }
}
