/*
 * forcePlay scans the attached children and scores each video row by the percentage of its height
 * on screen. If the best row shows at least half, it moves VideoManager's view for that video into
 * the row and starts it. This runs when scrolling settles, when a code-made scroll moves the idle
 * list, and when setAutoPlay turns auto-play on. Playback state (playing, currentVideoId,
 * currentUrl, playingPosition) lives in VideoManager and is shared with other callers. Nothing
 * plays unless the adapter implements VideoItemProvider and its video rows bind VideoHolder.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.video.VideoHolder;
import mobi.quarador.music.standard.video.VideoItem;
import mobi.quarador.music.standard.video.VideoItemProvider;
import mobi.quarador.music.standard.video.VideoManager;
import mobi.quarador.music.standard.video.VideoView2;

/**
 * A feed list that plays the video of its most visible video row when scrolling stops (while
 * auto-play is on: the app's auto-play setting, or setAutoPlay) and stops it when that row
 * scrolls away.
 */
public class VideoRecyclerView extends RecyclerView {
    /**
     * This local switch is OR-ed with the global setting, so setAutoPlay(false) cannot override an
     * enabled global setting.
     */
    private boolean autoPlay;

    public VideoRecyclerView(Context context) {
        super(context);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning auto-play on plays at once, without waiting for a scroll. Turning it off stops
        // nothing that is already playing.
        if (autoPlay) {
            forcePlay(false);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the settled state counts; drags and flings are ignored until they end.
        if (state == SCROLL_STATE_IDLE && playsByItself()) {
            forcePlay(false);
        }
    }

    /**
     * A scroll the code makes (a feed's nudge after a load or resume) leaves the list idle: it
     * plays as a stop does.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Zero offsets are ignored. During a drag or fling the state is not idle, so only
        // code-made moves trigger here.
        if ((dx != 0 || dy != 0) && getScrollState() == SCROLL_STATE_IDLE && playsByItself()) {
            forcePlay(false);
        }
    }

    /** Auto-play is on: the app's auto-play setting, or setAutoPlay. */
    private boolean playsByItself() {
        return autoPlay || SysApplication.autoPlayEnabled;
    }

    /** Plays the most visible video row; force restarts it even when it is the one playing. */
    public void forcePlay(boolean force) {
        // Without a provider adapter the method cannot map rows to videos, so it does nothing, not
        // even pausing.
        if (!(getAdapter() instanceof VideoItemProvider)) {
            return;
        }
        VideoItemProvider provider = (VideoItemProvider) getAdapter();
        VideoManager manager = VideoManager.getInstance();
        int bestPosition = NO_POSITION;
        int bestVisible = 0;
        Rect rect = new Rect();
        // Only attached children are examined, so off-screen rows never compete.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildAdapterPosition(child);
            VideoItem item = position == NO_POSITION ? null : provider.getVideoItem(position);
            // Rows with no adapter position, no item, an empty URL, or no part on screen are
            // skipped.
            if (item == null || TextUtils.isEmpty(item.getVideoUrl()) || !child.getLocalVisibleRect(rect)) {
                continue;
            }
            // For example, a 400 px row with 300 px showing scores 75. The max() guards a
            // zero-height row against division by zero.
            int visible = rect.height() * 100 / Math.max(child.getHeight(), 1);
            // The comparison is strict, so on a tie the earlier child keeps the slot.
            if (visible > bestVisible) {
                bestVisible = visible;
                bestPosition = position;
            }
        }
        // A best score under half counts as no winner. For example, 49 pauses playback but leaves
        // the video view where it is.
        if (bestPosition == NO_POSITION || bestVisible < 50) {
            if (manager.playing) {
                manager.pause();
            }
            return;
        }
        // The holder may be null or of another type; in that case the method returns without
        // pausing.
        ViewHolder holder = findViewHolderForAdapterPosition(bestPosition);
        if (!(holder instanceof VideoHolder)) {
            return;
        }
        VideoItem item = provider.getVideoItem(bestPosition);
        // Unless force is set, a video that is already playing is left alone, so repeated idle
        // events do not restart it.
        if (!force && manager.playing && manager.currentVideoId == item.getVideoId()) {
            return;
        }
        VideoHolder videoHolder = (VideoHolder) holder;
        VideoView2 videoView = manager.getVideoView(item.getVideoId());
        FrameLayout layout = videoHolder.getVideoLayout();
        // A view can have only one parent, so it is first detached from its previous row. It is
        // added at index 0, which draws it beneath the layout's other children.
        if (videoView.getParent() != layout) {
            if (videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            layout.addView(videoView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The path is set only when the URL changes, so coming back to the same video does not
        // reload it.
        if (!manager.isCurrentUrl(item.getVideoUrl())) {
            videoView.setVideoPath(item.getVideoUrl());
            manager.currentUrl = item.getVideoUrl();
        }
        videoView.showVideo(true, videoHolder.getVideoThumbnail(), videoHolder.getVideoProgressBar(), layout);
        videoView.start();
        // State is recorded after start, so the next idle event sees this video as the one
        // playing.
        manager.playingPosition = bestPosition;
        manager.currentVideoId = item.getVideoId();
        manager.playing = true;
    }
}
