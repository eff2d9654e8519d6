package mobi.quarador.music.standard.mainView.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quarador.android.a601nikitamirzani.R;

/**
 * Holder for an in-house (Intowow) native video ad row. It only looks up the ad views; FeedAdapter
 * fills them and adds the media view to intowowMainLayout.
 */
public final class FeedIntowowAdViewHolder extends RecyclerView.ViewHolder {
    public View ad_unit;
    public RelativeLayout intowowMainLayout;
    public View intowowSecondaryLayout;
    public ImageView native_ad_icon;
    public TextView native_ad_title;
    public TextView native_ad_call_to_action;

    public FeedIntowowAdViewHolder(View view) {
        super(view);
        ad_unit = view.findViewById(R.id.ad_unit);
        intowowMainLayout = (RelativeLayout) view.findViewById(R.id.intowow_main_layout);
        intowowSecondaryLayout = view.findViewById(R.id.intowow_secondary_layout);
        native_ad_icon = (ImageView) view.findViewById(R.id.native_ad_icon);
        native_ad_title = (TextView) view.findViewById(R.id.native_ad_title);
        native_ad_call_to_action = (TextView) view.findViewById(R.id.native_ad_call_to_action);
    }
}
