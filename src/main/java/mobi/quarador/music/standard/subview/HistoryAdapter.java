/*
 * Fills the purchase history list from parsed JSON rows. Each row is a map whose "wording" and
 * "heart" values form the title and whose "rowversion" UTC timestamp is shown as local time via
 * FragmentTab.convertToLocalTime. It reuses the redeem row layout, setting a fixed heart icon and
 * hiding the progress bar once at inflation, and caches child views in a HistoryViewHolder tag.
 * Text and icon sizes come from FragmentTab's static screen width and the owning tab's settings.
 */
package mobi.quarador.music.standard.subview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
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

final class HistoryAdapter extends BaseAdapter {
    private List<Map<String, Object>> items;
    private Context context;
    final FragmentTab tab;

    HistoryAdapter(FragmentTab tab, Context context, List items) {
        this.tab = tab;
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        // Assumes a non-null list; FragmentTab builds this adapter only with a non-empty one.
        return items.size();
    }


    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final HistoryViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.redeem_listview_row, parent, false);

            holder = new HistoryViewHolder(this);
            holder.layout = (LinearLayout) view
                    .findViewById(R.id.redeem_layout);
            holder.image = (ImageView) view
                    .findViewById(R.id.redeem_image);
            // Set once at inflation, since every row shows the same icon.
            holder.image.setBackgroundResource(R.drawable.hearts_icon);

            holder.progressBar = (ProgressBar) view
                    .findViewById(R.id.redeem_progressBar1);
            holder.progressBar.setVisibility(View.GONE);
            holder.titleText = (TextView) view
                    .findViewById(R.id.redeem_text_tile);
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FragmentTab.screenWidth / 25);

            holder.timeText = (TextView) view
                    .findViewById(R.id.redeem_text_time);
            holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FragmentTab.screenWidth / 25);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HistoryViewHolder) view.getTag();
        }
        // Odd rows get the ececec value and even rows white. Color.parseColor reads eight digits
        // as AARRGGBB, so both carry alpha 00.
        String colorString = position % 2 == 1 ? "#00ececec" : "#00ffffff";
        holder.layout.setBackgroundColor(Color.parseColor(colorString));
        // A square of one tenth of the screen width, so 1080 pixels gives (int)(1080 * 0.1) = 108
        // on each side.
        tab.settings.setLayoutSize(holder.image,
                (int) (FragmentTab.screenWidth * 0.1),
                (int) (FragmentTab.screenWidth * 0.1));
        // Each row map must hold "wording" and "heart"; their values are joined as "wording :
        // heart".
        holder.titleText.setText(items.get(position).get("wording").toString() + " : " + items.get(position).get("heart").toString());
        String inputDate = items.get(position).get("rowversion").toString();

        String localTime = FragmentTab.convertToLocalTime(inputDate);
        holder.timeText.setText(localTime);

        return view;
    }
}
