/*
 * Callback that opens the activity's current post in the single-post screen with no extras.
 * DeferredActionCallback creates one to run after its subscribe check.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.util.ActivityLauncher;

/**
 * Opens the current post.
 */
final class OpenPostCallback implements AppCallback {

    private final NotzzSinglePageActivity activity;

    OpenPostCallback(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        ActivityLauncher.openSinglePost(activity, activity.feedPost, null);
    }
}
