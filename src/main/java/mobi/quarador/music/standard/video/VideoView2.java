package mobi.quarador.music.standard.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * The feed's video player view (one per post, kept by VideoManager). Takes the player listeners
 * in the ExoMedia form the screens implement, and switches a row between its thumbnail and the
 * playing video.
 */
public class VideoView2 extends VideoView {
    ScaleType scaleType;

    public VideoView2(Context context) {
        super(context);
    }

    public VideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError();
            }
        });
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    /** CENTER_CROP grows the fitted size until it covers the given space; the parent clips the rest. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scaleType == ScaleType.CENTER_CROP && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            float scale = Math.max((float) MeasureSpec.getSize(widthMeasureSpec) / getMeasuredWidth(),
                    (float) MeasureSpec.getSize(heightMeasureSpec) / getMeasuredHeight());
            if (scale > 1) {
                setMeasuredDimension(Math.round(getMeasuredWidth() * scale), Math.round(getMeasuredHeight() * scale));
            }
        }
    }

    /** Stops playback and rewinds, keeping the video source. */
    public void reset() {
        if (isPlaying())
            pause();
        seekTo(0);
    }

    /**
     * Shows the video (thumbnail hidden, spinner until it plays) or the thumbnail again (video
     * hidden, spinner off).
     */
    public void showVideo(boolean show, ImageView thumbnail, ProgressBar progressBar, View videoLayout) {
        if (thumbnail != null)
            thumbnail.setVisibility(show ? View.GONE : View.VISIBLE);
        if (progressBar != null)
            progressBar.setVisibility(show && !isPlaying() ? View.VISIBLE : View.GONE);
        if (videoLayout != null)
            videoLayout.setVisibility(View.VISIBLE);
        setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
