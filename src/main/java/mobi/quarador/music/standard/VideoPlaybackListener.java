/*
 * Player-prepared listener for the single-post screen. As soon as the video is prepared, it
 * switches the thumbnail, progress and video container views back to their idle state, stops
 * playback and tells the video manager the video has completed.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.video.VideoManager;
import mobi.quarador.music.standard.video.VideoView2;

final class VideoPlaybackListener implements com.devbrackets.android.exomedia.listener.OnPreparedListener {
    private final FanFeedSingleActivity activity;
    private final VideoView2 videoHelper;
    private final VideoManager videoController;

    VideoPlaybackListener(FanFeedSingleActivity activity, VideoView2 videoHelper, VideoManager videoController) {
        this.activity = activity;
        this.videoHelper = videoHelper;
        this.videoController = videoController;
    }

    @Override
    public final void onPrepared() {
        FanFeedSingleActivity activity = this.activity;
        VideoView2 videoHelper = this.videoHelper;
        VideoManager videoController = this.videoController;

        // Views are switched to the non-playing state (false) before playback stops.
        videoHelper.showVideo(false, activity.ivVideoThumbnail, activity.pbVideo, activity.flVideo);
        videoHelper.stopPlayback();
        // Called after stopPlayback, so the manager sees the video as already stopped when it is
        // told of completion.
        videoController.onVideoCompleted();
    }
}
