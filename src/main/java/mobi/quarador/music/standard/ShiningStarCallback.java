/*
 * Callback that shows the shining-star view, on the video when useVideoStar is true and on the
 * image otherwise. It schedules a DelayedTask, called with 1000, to hide that view again, then
 * asks the activity to boost the post and logs a sso_Feed_Post_Star event.
 */
package mobi.quarador.music.standard;

import android.view.View;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

/**
 * Shows the shining star on the video or the image, then boosts the post.
 */
final class ShiningStarCallback implements AppCallback {

    private final NotzzSinglePageActivity activity;
    private final boolean useVideoStar;

    ShiningStarCallback(NotzzSinglePageActivity activity, boolean useVideoStar) {
        this.activity = activity;
        this.useVideoStar = useVideoStar;
    }

    @Override
    public final void execute() {
        // The view is chosen once, so the delayed hide acts on the same view that was shown.
        View shiningView = useVideoStar ? activity.videoShiningImage : activity.ivImageShiningStar;
        shiningView.setVisibility(View.VISIBLE);
        new mobi.quarador.music.standard.util.task.DelayedTask(
                () -> shiningView.setVisibility(View.GONE)).execute(1000);
        activity.boostPost();
        AmplitudeTracker.track("sso_Feed_Post_Star", "sso_Feed_Post_Star");
    }
}
