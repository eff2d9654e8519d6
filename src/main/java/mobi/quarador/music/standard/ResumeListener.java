/*
 * Completion callback that opens the comments for the activity's post only if a tap was left
 * pending. It clears tapPending first, so one pending tap opens the comments once.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.task.ResultCallback;

final class ResumeListener implements ResultCallback {
    private final FanFeedSingleActivity activity;

    ResumeListener(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDone() {
        FanFeedSingleActivity activity = this.activity;
        if (activity.tapPending) {
            activity.tapPending = false;
            ActivityLauncher.openFanFeedComments(activity, activity.post, null);
        }
    }
}
