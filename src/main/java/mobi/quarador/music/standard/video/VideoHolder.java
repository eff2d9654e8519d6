package mobi.quarador.music.standard.video;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * A row holder with a video area: the layout the player goes into, its thumbnail and spinner.
 */
public interface VideoHolder {
    FrameLayout getVideoLayout();

    ImageView getVideoThumbnail();

    ProgressBar getVideoProgressBar();
}
