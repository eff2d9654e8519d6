/*
 * Shows redeem records as list rows with a name and a time, over a list of maps held by reference.
 * Rows are recycled through a RedeemViewHolder stored as the view tag, and background colors
 * alternate by position.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import quarador.android.a601nikitamirzani.R;

import java.util.List;
import java.util.Map;

final class RedeemAdapter extends BaseAdapter {

	private Context context;
    private List<Map<String, Object>> items;

	final RedeemActivity activity;

	/**
	 * items is a raw List kept by reference; each element must be a Map with string keys.
	 */
	public RedeemAdapter(RedeemActivity activity, Context context, List items) {
        this.activity = activity;

        this.context = context;
        this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
        return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RedeemViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.redeem_listview_row, parent, false);
			holder = new RedeemViewHolder(this);

			holder.layout = (LinearLayout) convertView.findViewById(R.id.redeem_layout);
			holder.image = (ImageView) convertView.findViewById(R.id.redeem_image);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.redeem_progressBar1);

			holder.titleText = (TextView) convertView.findViewById(R.id.redeem_text_tile);
			holder.timeText = (TextView) convertView.findViewById(R.id.redeem_text_time);
			
			convertView.setTag(holder);
		}
		else {
			holder = (RedeemViewHolder) convertView.getTag();
		}

		// Odd positions get light gray and even ones white, so rows alternate starting with white
		// at position 0.
		if (position % 2 == 1) {
			holder.layout.setBackgroundColor(Color.parseColor("#ececec"));
		} else {
			holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
		}

        // Each map needs non-null "item_name" and "rowversion" values, because toString on a
        // missing one throws NullPointerException; rowversion is shown as stored, without
        // formatting.
        holder.titleText.setText(items.get(position).get("item_name").toString());

        String sqlTime = items.get(position).get("rowversion").toString();
        holder.timeText.setText(sqlTime);

		return convertView;
	}

}
