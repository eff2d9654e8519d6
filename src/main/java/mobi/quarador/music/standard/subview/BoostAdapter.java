/*
 * Fills a list with boost records. Each row shows "Boosted <target> ★+<count>", the record's
 * creation time in the device's zone, and a thumbnail loaded through Universal Image Loader. A row
 * is inflated only when no recycled view is offered, and its child views are cached in a
 * BoostViewHolder stored as the view's tag, so later binds only set text and image. The same
 * object handles item clicks, opening the page for the tapped record's notzz id, so the list must
 * use it as both adapter and click listener.
 */
package mobi.quarador.music.standard.subview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a601nikitamirzani.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.util.ActivityLauncher;

final class BoostAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * The empty list is replaced in the constructor. The list passed in may be null, which
     * getCount treats as zero rows.
     */
    private List<NotzzActionBean> items = new ArrayList();
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once and shared by every row: memory and disk caching, subsampled decoding, RGB_565
     * bitmaps at two bytes per pixel, and the view cleared before each load so a recycled row does
     * not keep showing the previous thumbnail.
     */
    private DisplayImageOptions displayOptions;
    final FragmentTab tab;

    BoostAdapter(FragmentTab tab, Context context, List items) {
        this.tab = tab;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.resetViewBeforeLoading(true);
        builder.considerExifParams(true);
        this.displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        this.context = context;
        this.items = items;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes items directly, matching getItemId, which returns the position itself;
        // the false flag is passed through to the launcher unchanged.
        ActivityLauncher.openNotzzPage(parent.getContext(), getBean(position).getNotzzId(), false);
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
        return getBean(position);
    }

    private NotzzActionBean getBean(int position) {
        // An unchecked cast, because the constructor takes a raw List.
        return (NotzzActionBean) this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final BoostViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.redeem_listview_row, parent, false);

            holder = new BoostViewHolder(this);
            holder.layout = (LinearLayout) view
                    .findViewById(R.id.redeem_layout);
            holder.image = (ImageView) view
                    .findViewById(R.id.redeem_image);
            holder.progressBar = (ProgressBar) view
                    .findViewById(R.id.redeem_progressBar1);

            holder.titleText = (TextView) view
                    .findViewById(R.id.redeem_text_tile);
            // Raw-pixel size from the static screen width with integer division, so a
            // 1080-pixel-wide screen gives 1080 / 25 = 43 px. FragmentTab.onCreate must have set
            // screenWidth before rows are built.
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FragmentTab.screenWidth / 25);

            holder.timeText = (TextView) view
                    .findViewById(R.id.redeem_text_time);
            holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FragmentTab.screenWidth / 25);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BoostViewHolder) view.getTag();
        }
        // Hidden on every bind, since this adapter never shows progress for a row.
        holder.progressBar.setVisibility(View.GONE);
        NotzzActionBean bean = getBean(position);
        holder.titleText.setText(String.valueOf("Boosted " + bean.getTargetUserName() + "   ★+" + bean.getBoostCount()));

        TimeZone timeZone = TimeZone.getDefault();
        SimpleDateFormat dfd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dfd.setTimeZone(timeZone);
        // Date reads getCreateTime as epoch milliseconds, and the result is printed to the minute
        // in the device's zone.
        String userDate = dfd.format(new Date(bean.getCreateTime()));
        holder.timeText.setText(userDate);

        String url = bean.getThumbnail();
        // blurred feeds show a local placeholder drawable instead of their thumbnail
        if (bean.isBlurFeed() == true && SysApplication.getInstance().isBlurEnabled()) {
            url = "drawable://2131231169";
        }

        // Loads asynchronously into the holder's image, using the cache options above; the
        // placeholder path replaces the thumbnail only when both blur conditions hold.
        imageLoader.displayImage(url, holder.image, this.displayOptions);

        return view;
    }
}
