/*
 * Callback that logs a CommentButton event through the Amplitude tracker and then opens the
 * activity's current post in the single-post screen, with a zoomVideoToSmall extra set to true so
 * the video opens at the small size.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

/**
 * Tracks the comment button tap and opens the post with the video zoomed to small.
 */
final class CommentButtonCallback implements AppCallback {

    private final NotzzSinglePageActivity activity;

    CommentButtonCallback(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        AmplitudeTracker.track("CommentButton");
        ActivityLauncher.openSinglePost(activity, activity.feedPost, new ExtraBundle().put("zoomVideoToSmall", true));
    }
}
