/*
 * Supplies list rows for F2FBean entries. Each row shows a user's avatar, loaded with Universal
 * Image Loader through a circle-cropping option set, and the nick name. The adapter holds the
 * caller's list by reference. setItems replaces it without notifying the list view, so callers
 * must request a redraw themselves. Rows are recycled, with an F2FViewHolder kept as each view's
 * tag to avoid repeated findViewById calls.
 */
package mobi.quarador.music.standard.util.fan2fan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a601nikitamirzani.R;

import java.util.List;

import mobi.quarador.music.standard.util.FanFeedUtils;

public final class F2FAdapter extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * startsWith("http") matches both http and https paths.
     */
    private String httpPrefix = "http";
    private LayoutInflater inflater;
    private List<F2FBean> items;
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;
    private com.nostra13.universalimageloader.core.DisplayImageOptions circleOptions;
    private Context context;

    public F2FAdapter(Context context, List<F2FBean> items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        DisplayImageOptions.Builder sharedBuilder = new DisplayImageOptions.Builder();
        sharedBuilder.cacheInMemory(false);
        sharedBuilder.cacheOnDisk(true);
        // Clearing the view before loading keeps a recycled row from showing the previous user's
        // avatar.
        sharedBuilder.resetViewBeforeLoading(true);
        sharedBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
        sharedBuilder.considerExifParams(true);
        // RGB_565 uses two bytes per pixel instead of four and has no alpha; IN_SAMPLE_INT lets
        // the decoder shrink large images by an integer factor.
        this.options = sharedBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();

        DisplayImageOptions.Builder tempBuilder = new DisplayImageOptions.Builder();
        tempBuilder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
        tempBuilder.cacheInMemory(false);
        tempBuilder.cacheOnDisk(true);
        tempBuilder.resetViewBeforeLoading(true);
        tempBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
        tempBuilder.considerExifParams(true);
        this.circleOptions = tempBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public final List<F2FBean> getItems() {
        return this.items;
    }

    public final void setItems(List<F2FBean> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list shows zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position boxed as an Integer, not the bean; use getItems to reach the bean.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        // The row id is the user's id, so the ids are only unique if the user ids are.
        return this.items == null ? 0L : items.get(position).getUser_id();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        F2FViewHolder holder;
        if (convertView == null) {
            holder = new F2FViewHolder(this);
            convertView = this.inflater.inflate(R.layout.f2f_list_item, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.fan_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.fan_name);
            convertView.setTag(holder);
        } else {
            holder = (F2FViewHolder) convertView.getTag();
        }
        // getCount returned a positive size before this call, so items is non-null here.
        F2FBean f2FBean = this.items.get(position);
        String iconPath = f2FBean.getUser_icon();
        // remote icons go through the icon url builder, others use a bundled drawable
        if (iconPath != null && iconPath.startsWith(this.httpPrefix)) {
            // Only remote paths go through FanFeedUtils.buildUserIconUrl, which receives false,
            // the user id and the raw path.
            iconPath = FanFeedUtils.buildUserIconUrl(false, f2FBean.getUser_id(), iconPath);
        } else if (f2FBean.getUser_id() == -1L) {
            iconPath = "drawable://2131230911";
        } else {
            iconPath = "drawable://2131230922";
        }
        imageLoader.displayImage(iconPath, holder.avatarView, circleOptions);
        holder.nameView.setText(f2FBean.getNick_name());
        return convertView;
    }
}
