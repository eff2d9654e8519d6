package mobi.quarador.music.standard.subview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One purchase-history row's views (redeem_listview_row), kept on the row with setTag.
 */
final class HistoryViewHolder {
    LinearLayout layout;
    ImageView image;
    ProgressBar progressBar;
    TextView timeText, titleText;
    final HistoryAdapter adapter;

    HistoryViewHolder(HistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
