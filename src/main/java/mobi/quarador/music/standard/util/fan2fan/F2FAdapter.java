package mobi.quarador.music.standard.util.fan2fan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b.e_2;
import com.a.a.b.f_2;

import quarador.android.a601nikitamirzani.R;

import java.util.List;

import mobi.quarador.music.standard.util.FanFeedUtils;

/**
 * List adapter that shows each F2FBean as an avatar with its nick name.
 */
public final class F2FAdapter extends BaseAdapter {
    private f_2 imageLoader = f_2.a();
    /**
     * Icon values starting with this prefix count as remote, and that includes https.
     */
    private String httpPrefix = "http";
    private LayoutInflater inflater;
    private List<F2FBean> items;
    private com.a.a.b.d_2 options;
    private com.a.a.b.d_2 circleOptions;
    private Context context;

    public F2FAdapter(Context context, List<F2FBean> items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        // Two option sets are built with the same settings. The second one also sets q, and that
        // is the set getView passes to the loader.
        e_2 sharedBuilder = new e_2();
        sharedBuilder.h = false;
        sharedBuilder.i = true;
        sharedBuilder.g = true;
        sharedBuilder.j = com.a.a.b.a.e.IN_SAMPLE_INT;
        sharedBuilder.m = true;
        this.options = sharedBuilder.a(Bitmap.Config.RGB_565).a();

        e_2 tempBuilder = new e_2();
        tempBuilder.q = new com.a.a.b.c.c_2();
        tempBuilder.h = false;
        tempBuilder.i = true;
        tempBuilder.g = true;
        tempBuilder.j = com.a.a.b.a.e.IN_SAMPLE_INT;
        tempBuilder.m = true;
        this.circleOptions = tempBuilder.a(Bitmap.Config.RGB_565).a();
    }

    public final void setItems(List<F2FBean> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list shows as empty.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        // The row id is the user id, or 0 when no list is set.
        return this.items == null ? 0L : items.get(position).getUser_id();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        F2FViewHolder holder;
        // Rows are recycled: a holder is created once per inflated view and read back from its tag
        // afterwards.
        if (convertView == null) {
            holder = new F2FViewHolder(this);
            convertView = this.inflater.inflate(R.layout.f2f_list_item, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.fan_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.fan_name);
            convertView.setTag(holder);
        } else {
            holder = (F2FViewHolder) convertView.getTag();
        }
        F2FBean f2FBean = this.items.get(position);
        String iconPath = f2FBean.getUser_icon();
        // remote icons go through the icon url builder, others use a bundled drawable
        if (iconPath != null && iconPath.startsWith(this.httpPrefix)) {
            iconPath = FanFeedUtils.buildUserIconUrl(false, f2FBean.getUser_id(), iconPath);
        } else if (f2FBean.getUser_id() == -1L) {
            iconPath = "drawable://2131230911";
        } else {
            iconPath = "drawable://2131230922";
        }
        imageLoader.a(iconPath, holder.avatarView, circleOptions);
        holder.nameView.setText(f2FBean.getNick_name());
        return convertView;
    }
}
