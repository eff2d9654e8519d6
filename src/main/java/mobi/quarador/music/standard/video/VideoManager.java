package mobi.quarador.music.standard.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Keeps the one video that plays at a time across the feed, single-post and comment screens: its
 * view (one VideoView2 per post, reused when the post is opened elsewhere), the hosting
 * activity, and the play/pause/full-screen/small state the screens read.
 */
public final class VideoManager {
    public static VideoManager instance;

    Context context;
    final Map<Long, VideoView2> videoViews = new HashMap<>();
    public Activity activity;
    public VideoView2 videoView;
    public VideoControls mediaController;
    public VideoSession session;
    public String liveChannel;
    public String currentUrl;
    public long playingPostId = -1;
    /** The video a feed list chose to play; -1 makes the list choose again (NotzzFragment.nudgeList). */
    public long currentVideoId = -1;
    public int playingPosition = -1;
    public long currentPosition = -1L;
    public boolean isSmallVideo;
    public boolean isFullScreen;
    public boolean inCommentPage;
    public boolean isActive;
    public boolean playing;
    public boolean prepared;
    public boolean paused;
    public boolean wasPlaying;
    boolean foreground;
    boolean controlsVisible = true;
    boolean completed;

    public static VideoManager getInstance() {
        if (instance == null)
            instance = new VideoManager();
        return instance;
    }

    private VideoManager() {
        context = SysApplication.getContext();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The post's player view, made on first use; it becomes the current video. */
    public VideoView2 getVideoView(long postId) {
        VideoView2 view = videoViews.get(postId);
        if (view == null) {
            view = new VideoView2(activity != null ? activity : context);
            videoViews.put(postId, view);
        }
        if (view != videoView)
            stopPlayback();
        videoView = view;
        playingPostId = postId;
        return view;
    }

    public boolean isCurrentUrl(String url) {
        return url != null && url.equals(currentUrl);
    }

    /** A video that is taller than wide (known once it is prepared). */
    public boolean isVerticalVideo() {
        return videoView != null && videoView.getHeight() > videoView.getWidth() && videoView.getWidth() > 0;
    }

    /** The screen must stay in portrait: a vertical or minimized video. */
    public boolean isPortraitOnly() {
        return isVerticalVideo() || isSmallVideo;
    }

    /** Puts the current video's controls into the hosting activity. */
    public void attach() {
        if (activity != null && videoView != null)
            mediaController = new VideoControls(activity, videoView);
    }

    /** The activity leaves: the controls go, and the view is taken out of its layout. */
    public void detach(Activity host) {
        if (activity == host) {
            if (mediaController != null)
                mediaController.setVisible(false);
            mediaController = null;
            if (videoView != null && videoView.getParent() instanceof ViewGroup)
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            activity = null;
        }
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        if (activity != null && !fullScreen && isPortraitOnly())
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
        if (!foreground)
            pause();
    }

    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        if (!visible)
            hideControls();
    }

    public void showControls() {
        if (controlsVisible && mediaController != null)
            mediaController.setVisible(true);
    }

    public void hideControls() {
        if (mediaController != null)
            mediaController.setVisible(false);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            wasPlaying = true;
            videoView.pause();
        }
        playing = false;
    }

    public void stopPlayback() {
        if (videoView != null)
            videoView.stopPlayback();
        playing = false;
        prepared = false;
    }

    /** Playback ended: the next open of the post starts from the beginning. */
    public void onVideoCompleted() {
        completed = true;
        playing = false;
        currentPosition = -1L;
        hideControls();
    }

    /** Drops every player view. */
    public void release() {
        stopPlayback();
        for (VideoView2 view : videoViews.values()) {
            if (view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);
        }
        videoViews.clear();
        videoView = null;
        mediaController = null;
        playingPostId = -1;
        currentUrl = null;
    }
}
