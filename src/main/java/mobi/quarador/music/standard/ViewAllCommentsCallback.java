/*
 * Callback that logs a ViewAllComments event through the Amplitude tracker and then opens the
 * current post in the single-post screen, with a zoomVideoToSmall extra set to true so the video
 * opens at the small size.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

/**
 * Tracks the view-all-comments tap and opens the post with the video zoomed to small.
 */
final class ViewAllCommentsCallback implements AppCallback {

    private final NotzzSinglePageActivity activity;

    ViewAllCommentsCallback(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        AmplitudeTracker.track("ViewAllComments");
        ActivityLauncher.openSinglePost(activity, activity.feedPost, new ExtraBundle().put("zoomVideoToSmall", true));
    }
}
