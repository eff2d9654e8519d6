// Stand-in for the K4L video trimmer view (library not served): plays the video with Save/Cancel; no trimming engine, so Save hands back the video as chosen.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends LinearLayout {
    private final VideoView videoView;
    private final TextView infoView;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;
    private Uri videoUri;
    private int maxDuration;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        infoView = new TextView(context);
        addView(infoView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            videoView.stopPlayback();
            if (trimListener != null) trimListener.cancelAction();
        });
        Button save = new Button(context);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> {
            videoView.stopPlayback();
            if (trimListener != null && videoUri != null) {
                // Both callbacks run at once on the UI thread, whereas the library calls getResult
                // later, from its background trimming task.
                trimListener.onTrimStarted();
                trimListener.getResult(videoUri);
            }
        });
        buttons.addView(cancel);
        buttons.addView(save);
        addView(buttons);
        videoView.setOnPreparedListener(mp -> {
            infoView.setText(mp.getDuration() / 1000 + " s (max " + maxDuration + " s)");
            if (videoListener != null) videoListener.onVideoPrepared();
        });
    }

    /**
     * Here the limit only appears in the information text; the library's trimmer also uses it to
     * cap the length of the range that can be selected.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Stops background trimming work; the stand-in runs none. */
    public static void destroy() {
    }
}
