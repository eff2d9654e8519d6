/*
 * Caches one grid cell's image and progress views; PhotoGridAdapter stores it as the row's tag so
 * recycled rows need no view lookups.
 */
package mobi.quarador.music.standard;

import android.widget.ImageView;
import android.widget.ProgressBar;

final class PhotoViewHolder {
    ImageView image;
    ProgressBar progress;
    final PhotoGridAdapter adapter;

    private PhotoViewHolder(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }

    PhotoViewHolder(PhotoGridAdapter adapter, byte unused) {
        this(adapter);
    }
}
