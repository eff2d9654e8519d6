package mobi.quarador.music.standard.video;

import android.app.Activity;
import android.widget.MediaController;

/**
 * Play/pause controls of the current video, anchored to its view.
 */
public final class VideoControls {
    final MediaController controller;
    final VideoView2 videoView;

    VideoControls(Activity activity, VideoView2 videoView) {
        this.controller = new MediaController(activity);
        this.videoView = videoView;
        controller.setMediaPlayer(videoView);
        updateLayout();
    }

    /** Re-anchors the controls after the video view was resized (full screen, zoom). */
    public void updateLayout() {
        controller.setAnchorView(videoView);
    }

    void setVisible(boolean visible) {
        if (visible && videoView.getWindowToken() != null)
            controller.show();
        else
            controller.hide();
    }
}
