/*
 * An image loader callback that shows the default avatar when an icon fails to load. It keeps
 * SimpleImageLoadingListener's empty handling of all other loading events.
 */
package mobi.quarador.music.standard.util.fanboard;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import quarador.android.a601nikitamirzani.R;

/** A fan icon that cannot be loaded shows the default avatar. */
final class FanIconLoadingListener extends SimpleImageLoadingListener {
    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        // Only an ImageView can take the resource; any other view is left unchanged.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(R.drawable.default_avatar);
        }
    }
}
