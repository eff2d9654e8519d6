/*
 * Prepared listener that, once the player reports it is prepared, returns the inline video to its
 * stopped look. It tells the view to hide the video using the activity's thumbnail, progress bar
 * and layout, and then resets the view. Finally the video manager is marked paused and its
 * playback is stopped.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.video.VideoManager;
import mobi.quarador.music.standard.video.VideoView2;

/**
 * Resets the inline video views and the player state.
 */
final class VideoCompletionListener implements com.devbrackets.android.exomedia.listener.OnPreparedListener {

    private final NotzzSinglePageActivity activity;
    private final VideoView2 videoController;
    private final VideoManager videoManager;

    VideoCompletionListener(NotzzSinglePageActivity activity, VideoView2 videoController, VideoManager videoManager) {
        this.activity = activity;
        this.videoController = videoController;
        this.videoManager = videoManager;
    }

    @Override
    public final void onPrepared() {
        forceVideoPaused(videoController, videoManager);
    }

    private void forceVideoPaused(VideoView2 videoView, VideoManager videoManager) {
        videoView.showVideo(false, activity.videoThumbnail, activity.videoProgressBar, activity.videoLayout);
        videoView.reset();
        videoManager.setPaused(true);
        videoManager.stopPlayback();
    }
}
