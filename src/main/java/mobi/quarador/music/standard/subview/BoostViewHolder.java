/*
 * Holds one row's child views, found once when the row is inflated, so BoostAdapter can rebind
 * without findViewById; the adapter reference is stored but not read here.
 */
package mobi.quarador.music.standard.subview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class BoostViewHolder {
    LinearLayout layout;
    ImageView image;
    ProgressBar progressBar;
    TextView timeText, titleText;
    final BoostAdapter adapter;
    BoostViewHolder(BoostAdapter adapter) {
        this.adapter = adapter;
    }
}
