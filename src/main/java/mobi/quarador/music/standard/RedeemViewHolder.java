/*
 * Holds the views of one redeem row, found once in RedeemAdapter.getView and reused through the
 * view tag when the row is recycled.
 */
package mobi.quarador.music.standard;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class RedeemViewHolder {
	
	final RedeemAdapter adapter;

	RedeemViewHolder(RedeemAdapter adapter) {
		this.adapter = adapter;
    }

	LinearLayout layout;
	ImageView image;
	ProgressBar progressBar;

	TextView titleText;
	TextView timeText;
}
