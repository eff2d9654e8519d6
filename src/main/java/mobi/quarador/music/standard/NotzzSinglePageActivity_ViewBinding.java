/*
 * Binds the views of NotzzSinglePageActivity's layout into its fields and sends clicks from
 * fifteen more views to the activity's onClick. unbind later releases the fields. The constructor
 * has to run after the layout is inflated, because every lookup is a required one and fails when
 * its id is missing from source. The binding holds the activity in target from construction until
 * unbind, and unbind can run only once.
 */
package mobi.quarador.music.standard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

/**
 * Binds the @BindView fields and the onClick views of NotzzSinglePageActivity (the class ButterKnife.bind looks up).
 */
public class NotzzSinglePageActivity_ViewBinding implements Unbinder {
    /**
     * The constructor sets this and unbind nulls it. Null means the bindings were already cleared,
     * which is how unbind rejects a second call.
     */
    private NotzzSinglePageActivity target;

    /**
     * Each lookup throws IllegalStateException when its id is not found in source, and the
     * description string names the field in that error. A layout that drops one of these ids
     * therefore fails here, not later with a NullPointerException. A failed lookup leaves the
     * fields before it already set.
     */
    public NotzzSinglePageActivity_ViewBinding(NotzzSinglePageActivity target, View source) {
        this.target = target;
        // blurView, blurVideoView, lockLayout, vMyLayout and the three vFan views are bound as
        // plain View with findRequiredView, so no type is checked for them.
        target.blurView = Utils.findRequiredView(source, R.id.blurView, "field 'blurView'");
        target.blurVideoView = Utils.findRequiredView(source, R.id.blurVideoView, "field 'blurVideoView'");
        target.lockLayout = Utils.findRequiredView(source, R.id.lockLayout, "field 'lockLayout'");
        // findRequiredViewAsType also casts the view to the given class and throws
        // IllegalStateException when the view found is of another type. Changing a widget's type
        // in the layout means changing it here and in the field as well.
        target.mainImage = Utils.findRequiredViewAsType(source, R.id.mainImage, "field 'mainImage'", mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView.class);
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", com.google.android.exoplayer.AspectRatioFrameLayout.class);
        target.imageProgressBar = Utils.findRequiredViewAsType(source, R.id.imageProgressBar, "field 'imageProgressBar'", android.widget.ProgressBar.class);
        target.videoProgressBar = Utils.findRequiredViewAsType(source, R.id.videoProgressBar, "field 'videoProgressBar'", android.widget.ProgressBar.class);
        target.ivArtistAvatar = Utils.findRequiredViewAsType(source, R.id.ivArtistAvatar, "field 'ivArtistAvatar'", android.widget.ImageView.class);
        target.ivArtistBadge = Utils.findRequiredViewAsType(source, R.id.ivArtistBadge, "field 'ivArtistBadge'", android.widget.ImageView.class);
        target.tvArticle = Utils.findRequiredViewAsType(source, R.id.tvArticle, "field 'tvArticle'", android.widget.TextView.class);
        target.btDeepLink = Utils.findRequiredViewAsType(source, R.id.btDeepLink, "field 'btDeepLink'", android.widget.Button.class);
        // vMyLayout and each vFan group pair a container with an avatar, a badge and a star text.
        // The three fan groups differ only in the 1, 2 or 3 suffix of their ids.
        target.vMyLayout = Utils.findRequiredView(source, R.id.vMyLayout, "field 'vMyLayout'");
        target.ivMyAvatar = Utils.findRequiredViewAsType(source, R.id.ivMyAvatar, "field 'ivMyAvatar'", android.widget.ImageView.class);
        target.ivMyBadge = Utils.findRequiredViewAsType(source, R.id.ivMyBadge, "field 'ivMyBadge'", android.widget.ImageView.class);
        target.tvMyStar = Utils.findRequiredViewAsType(source, R.id.tvMyStar, "field 'tvMyStar'", android.widget.TextView.class);
        target.tvPostTime = Utils.findRequiredViewAsType(source, R.id.tvPostTime, "field 'tvPostTime'", android.widget.TextView.class);
        target.vFan1 = Utils.findRequiredView(source, R.id.vFan1, "field 'vFan1'");
        target.ivFanAvatar1 = Utils.findRequiredViewAsType(source, R.id.ivFanAvatar1, "field 'ivFanAvatar1'", android.widget.ImageView.class);
        target.ivFanBadge1 = Utils.findRequiredViewAsType(source, R.id.ivFanBadge1, "field 'ivFanBadge1'", android.widget.ImageView.class);
        target.tvFanStar1 = Utils.findRequiredViewAsType(source, R.id.tvFanStar1, "field 'tvFanStar1'", android.widget.TextView.class);
        target.vFan2 = Utils.findRequiredView(source, R.id.vFan2, "field 'vFan2'");
        target.ivFanAvatar2 = Utils.findRequiredViewAsType(source, R.id.ivFanAvatar2, "field 'ivFanAvatar2'", android.widget.ImageView.class);
        target.ivFanBadge2 = Utils.findRequiredViewAsType(source, R.id.ivFanBadge2, "field 'ivFanBadge2'", android.widget.ImageView.class);
        target.tvFanStar2 = Utils.findRequiredViewAsType(source, R.id.tvFanStar2, "field 'tvFanStar2'", android.widget.TextView.class);
        target.vFan3 = Utils.findRequiredView(source, R.id.vFan3, "field 'vFan3'");
        target.ivFanAvatar3 = Utils.findRequiredViewAsType(source, R.id.ivFanAvatar3, "field 'ivFanAvatar3'", android.widget.ImageView.class);
        target.ivFanBadge3 = Utils.findRequiredViewAsType(source, R.id.ivFanBadge3, "field 'ivFanBadge3'", android.widget.ImageView.class);
        target.tvFanStar3 = Utils.findRequiredViewAsType(source, R.id.tvFanStar3, "field 'tvFanStar3'", android.widget.TextView.class);
        // The three comment rows and the comment count are TextViews checked by type like the
        // rest.
        target.tvComment1 = Utils.findRequiredViewAsType(source, R.id.tvComment1, "field 'tvComment1'", android.widget.TextView.class);
        target.tvComment2 = Utils.findRequiredViewAsType(source, R.id.tvComment2, "field 'tvComment2'", android.widget.TextView.class);
        target.tvComment3 = Utils.findRequiredViewAsType(source, R.id.tvComment3, "field 'tvComment3'", android.widget.TextView.class);
        target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tvCommentCount, "field 'tvCommentCount'", android.widget.TextView.class);
        target.ivFanFeedBadge = Utils.findRequiredViewAsType(source, R.id.ivFanFeedBadge, "field 'ivFanFeedBadge'", android.widget.ImageView.class);
        target.videoThumbnail = Utils.findRequiredViewAsType(source, R.id.videoThumbnail, "field 'videoThumbnail'", mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView.class);
        target.mainImageLayout = Utils.findRequiredViewAsType(source, R.id.mainImageLayout, "field 'mainImageLayout'", android.widget.RelativeLayout.class);
        target.ivStar = Utils.findRequiredViewAsType(source, R.id.ivStar, "field 'ivStar'", android.widget.ImageView.class);
        target.tvStarCount = Utils.findRequiredViewAsType(source, R.id.tvStarCount, "field 'tvStarCount'", android.widget.TextView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", android.widget.ImageView.class);
        target.ivSeeStarBoard = Utils.findRequiredViewAsType(source, R.id.ivSeeStarBoard, "field 'ivSeeStarBoard'", android.widget.ImageView.class);
        target.ivImageShiningStar = Utils.findRequiredViewAsType(source, R.id.ivImageShiningStar, "field 'ivImageShiningStar'", android.widget.ImageView.class);
        target.videoShiningImage = Utils.findRequiredViewAsType(source, R.id.videoShiningImage, "field 'videoShiningImage'", android.widget.ImageView.class);
        target.ivSticker1 = Utils.findRequiredViewAsType(source, R.id.ivSticker1, "field 'ivSticker1'", android.widget.ImageView.class);
        target.ivSticker2 = Utils.findRequiredViewAsType(source, R.id.ivSticker2, "field 'ivSticker2'", android.widget.ImageView.class);
        target.ivSticker3 = Utils.findRequiredViewAsType(source, R.id.ivSticker3, "field 'ivSticker3'", android.widget.ImageView.class);
        // This is the only field whose type comes from the com.wang.avi library rather than the
        // platform or this app.
        target.pbLoadStarBoard = Utils.findRequiredViewAsType(source, R.id.pbLoadStarBoard, "field 'pbLoadStarBoard'", com.wang.avi.AVLoadingIndicatorView.class);
        // These ids get a click listener and no field. target is passed as the
        // View.OnClickListener, so one onClick method receives clicks from all fifteen views and
        // gets the clicked view as its argument. The description method 'onClick' is what the
        // error names if the id is missing.
        Utils.findRequiredView(source, R.id.fan_layout_1, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.fan_layout_2, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.fan_layout_3, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.my_star_layout, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.artist_layout, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.notzz_comment_layout, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.clPostMessageArea, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.notzz_artist_icon, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.notzz_edit_comment_layout, "method 'onClick'").setOnClickListener(target);
        // notzz_image_layout and video_layout are separate ids from the mainImageLayout and
        // videoLayout fields bound above. They are looked up here only to receive clicks.
        Utils.findRequiredView(source, R.id.notzz_image_layout, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.video_layout, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.notzz_like_layout, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.see_more_fans_button, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.deep_link, "method 'onClick'").setOnClickListener(target);
        Utils.findRequiredView(source, R.id.feed_share_social_image, "method 'onClick'").setOnClickListener(target);
    }

    @Override
    public void unbind() {
        // Reading target into a local lets the lines below still null the activity's fields after
        // this.target is cleared.
        NotzzSinglePageActivity target = this.target;
        if (target == null) {
            // A second unbind reaches this line, because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the binding's own reference first means the binding no longer keeps the
        // activity reachable once unbind returns.
        this.target = null;
        // Nulling each field drops the activity's references to the view tree, so code in the
        // activity that runs after unbind sees null in all of these fields. The click listeners
        // set in the constructor are not touched here and still point at the activity.
        target.blurView = null;
        target.blurVideoView = null;
        target.lockLayout = null;
        target.mainImage = null;
        target.videoLayout = null;
        target.imageProgressBar = null;
        target.videoProgressBar = null;
        target.ivArtistAvatar = null;
        target.ivArtistBadge = null;
        target.tvArticle = null;
        target.btDeepLink = null;
        target.vMyLayout = null;
        target.ivMyAvatar = null;
        target.ivMyBadge = null;
        target.tvMyStar = null;
        target.tvPostTime = null;
        target.vFan1 = null;
        target.ivFanAvatar1 = null;
        target.ivFanBadge1 = null;
        target.tvFanStar1 = null;
        target.vFan2 = null;
        target.ivFanAvatar2 = null;
        target.ivFanBadge2 = null;
        target.tvFanStar2 = null;
        target.vFan3 = null;
        target.ivFanAvatar3 = null;
        target.ivFanBadge3 = null;
        target.tvFanStar3 = null;
        target.tvComment1 = null;
        target.tvComment2 = null;
        target.tvComment3 = null;
        target.tvCommentCount = null;
        target.ivFanFeedBadge = null;
        target.videoThumbnail = null;
        target.mainImageLayout = null;
        target.ivStar = null;
        target.tvStarCount = null;
        target.ivShare = null;
        target.ivSeeStarBoard = null;
        target.ivImageShiningStar = null;
        target.videoShiningImage = null;
        target.ivSticker1 = null;
        target.ivSticker2 = null;
        target.ivSticker3 = null;
        target.pbLoadStarBoard = null;
    }
}
