/*
 * Result callback that acts only while the activity's videoToggled flag is set. On completion it
 * clears that flag and passes the stored flag and a new OpenPostCallback to
 * runAfterSubscribeCheck. Because the flag is cleared before dispatch, a repeated onDone returns
 * early until something sets the flag again.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.util.task.ResultCallback;

/**
 * Runs the open-post action once, guarded by the activity's pending flag.
 */
final class DeferredActionCallback implements ResultCallback {

    private final NotzzSinglePageActivity activity;
    private final boolean flag;

    DeferredActionCallback(NotzzSinglePageActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void onDone() {
        if (!activity.videoToggled) return;
        activity.videoToggled = false;
        activity.runAfterSubscribeCheck(flag, new OpenPostCallback(activity));
    }
}
