/*
 * RecyclerView row holder for a native ad cell. It looks up the ad layout, media view, ad-choices
 * container, icon, title, subtitle, sponsored label and call-to-action button once, so the adapter
 * can fill them without searching the view again. The fields are public and mutable.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;

import quarador.android.a601nikitamirzani.R;

public final class AdViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout adLayout;
    public MediaView mediaView;
    public RelativeLayout adChoicesContainer;
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView contextView;
    public Button callToActionView;

    /**
     * Each lookup is cast to the widget type its field expects. A view whose id matches but whose
     * type differs throws ClassCastException here, and an id missing from the layout leaves the
     * field null.
     */
    public AdViewHolder(View view) {
        super(view);
        adLayout = (LinearLayout) view.findViewById(R.id.ad_unit);
        mediaView = (MediaView) view.findViewById(R.id.native_ad_media);
        adChoicesContainer = (RelativeLayout) view.findViewById(R.id.ad_image_layout);
        iconView = (ImageView) view.findViewById(R.id.native_ad_icon);
        titleView = (TextView) view.findViewById(R.id.native_ad_title);
        subtitleView = (TextView) view.findViewById(R.id.native_ad_subtitle);
        contextView = (TextView) view.findViewById(R.id.sponsored_text);
        callToActionView = (Button) view.findViewById(R.id.native_ad_call_to_action);
    }
}
