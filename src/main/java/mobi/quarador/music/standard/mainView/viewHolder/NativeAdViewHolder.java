/*
 * RecyclerView holder with two separate sets of public fields, filled by two construction paths.
 * The public constructor binds a video-style row: it finds the video, play-button, title and
 * content views, and loads a bundled drawable into the album icon with circular, cached image
 * options. The static create instead finds the ad unit, media view, icon, title, subtitle,
 * sponsored label and call-to-action views, and hands them to a private constructor. Each path
 * fills only its own set, and the other set stays null, so callers must read the fields that match
 * how the holder was built.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.MediaView;

import quarador.android.a601nikitamirzani.R;

public final class NativeAdViewHolder extends RecyclerView.ViewHolder {
    private DisplayImageOptions imageOptions;
    public LinearLayout adUnitLayout;
    public ImageView videoView;
    public ImageView playButton;
    public TextView titleView;
    public TextView contentView;
    public MediaView mediaView;
    public RelativeLayout imageLayout;
    public ImageView iconView;
    public TextView adTitleView;
    public TextView adSubtitleView;
    public TextView sponsoredView;
    public Button callToActionButton;

    public NativeAdViewHolder(View itemView) {
        super(itemView);

        // Unlike CommentViewHolder2, these options keep images in the memory cache as well as on
        // disk.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
        builder.resetViewBeforeLoading(true);
        builder.considerExifParams(true);
        imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

        videoView = (ImageView) itemView.findViewById(R.id.video_view);
        playButton = (ImageView) itemView.findViewById(R.id.player_button);
        titleView = (TextView) itemView.findViewById(R.id.video_title);
        contentView = (TextView) itemView.findViewById(R.id.video_content);

        ImageView adView = (ImageView) itemView.findViewById(R.id.album_icon);
        ImageLoader.getInstance().displayImage("drawable://2131231053", adView, imageOptions);
    }

    /**
     * Looks up the ad views before construction and passes them in. This path builds no image
     * options, so imageOptions stays null here.
     */
    public static NativeAdViewHolder create(View view) {
        LinearLayout adUnitLayout = (LinearLayout) view.findViewById(R.id.ad_unit);
        MediaView mediaView = (MediaView) (view.findViewById(R.id.native_ad_media));
        RelativeLayout imageLayout = (RelativeLayout) view.findViewById(R.id.ad_image_layout);
        ImageView iconView = (ImageView) (view.findViewById(R.id.native_ad_icon));
        TextView adTitleView = (TextView) (view.findViewById(R.id.native_ad_title));
        TextView adSubtitleView = (TextView) (view.findViewById(R.id.native_ad_subtitle));
        TextView sponsoredView = (TextView) (view.findViewById(R.id.sponsored_text));
        Button callToActionButton = (Button) (view.findViewById(R.id.native_ad_call_to_action));

        return new NativeAdViewHolder(view, adUnitLayout, mediaView, imageLayout, iconView, adTitleView, adSubtitleView, sponsoredView, callToActionButton);

    }

    /**
     * super must run first, so the views are found in create and passed in rather than looked up
     * here.
     */
    private NativeAdViewHolder(View view, LinearLayout adUnitLayout, MediaView mediaView, RelativeLayout imageLayout, ImageView iconView, TextView adTitleView, TextView adSubtitleView, TextView sponsoredView, Button callToActionButton) {
        super(view);
        this.adUnitLayout = adUnitLayout;
        this.mediaView = mediaView;
        this.imageLayout = imageLayout;
        this.iconView = iconView;
        this.adTitleView = adTitleView;
        this.adSubtitleView = adSubtitleView;
        this.sponsoredView = sponsoredView;
        this.callToActionButton = callToActionButton;
    }
}
