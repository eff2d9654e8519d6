/*
 * Sets the activity's requested orientation from VideoManager: 1, portrait, when portrait-only is
 * set, else 4, sensor.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.video.VideoManager;

final class OrientationRunnable implements Runnable {

    private final FanFeedCommentActivity activity;

    @Override
    public void run() {
        FanFeedCommentActivity activity = this.activity;
        activity.setRequestedOrientation(VideoManager.getInstance().isPortraitOnly() ? 1 : 4);
    }

    OrientationRunnable(FanFeedCommentActivity activity) {
        this.activity = activity;
    }
}
