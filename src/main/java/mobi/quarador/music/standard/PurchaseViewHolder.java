/*
 * Holds a purchase row's title and action button, found once and reused through the view tag.
 */
package mobi.quarador.music.standard;

import android.widget.Button;
import android.widget.TextView;

final class PurchaseViewHolder {
	
	final PurchaseAdapter adapter;
	
	PurchaseViewHolder(PurchaseAdapter adapter) {
		this.adapter = adapter;
	}

	TextView title;
	Button actionButton;
	
}
