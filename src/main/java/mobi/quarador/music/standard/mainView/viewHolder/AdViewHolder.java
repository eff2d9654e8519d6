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

/**
 * Holder for a native ad row. It only looks up the ad views; filling them happens where the ad is
 * bound.
 */
public final class AdViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout adUnit;
    public MediaView adMedia;
    public RelativeLayout imageLayout;
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public TextView sponsoredText;
    public Button callToAction;

    public AdViewHolder(View view) {
        super(view);
        // Each lookup returns null if the id is missing. Each cast requires the declared widget
        // type; for example, native_ad_media must be a MediaView, or a ClassCastException follows.
        adUnit = (LinearLayout) view.findViewById(R.id.ad_unit);
        adMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        imageLayout = (RelativeLayout) view.findViewById(R.id.ad_image_layout);
        icon = (ImageView) view.findViewById(R.id.native_ad_icon);
        title = (TextView) view.findViewById(R.id.native_ad_title);
        subtitle = (TextView) view.findViewById(R.id.native_ad_subtitle);
        sponsoredText = (TextView) view.findViewById(R.id.sponsored_text);
        callToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
    }
}
