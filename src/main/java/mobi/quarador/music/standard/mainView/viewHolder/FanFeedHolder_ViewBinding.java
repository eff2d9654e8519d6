/*
 * Looks up every view of a fan-feed card once, stores each in a field of the FanFeedHolder, and
 * gives seventeen tappable areas one shared listener that passes the tapped view on to
 * FanFeedHolder.onClick, which tells the taps apart by view id. The constructor must run on the
 * inflated card before the holder reads any of its view fields. unbind() reverses the field
 * assignments and may be called once; a second call throws.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.wang.avi.AVLoadingIndicatorView;
import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

/**
 * Binds the fan-feed card views by id and routes the card taps to onClick.
 */
public class FanFeedHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled; it stays set from construction until unbind(), which sets it
     * to null and so marks the binding as used up.
     */
    private FanFeedHolder target;
    /**
     * The one listener instance shared by all seventeen click ids, so every tap ends in the same
     * target.onClick(View) call.
     */
    private View.OnClickListener clickListener;

    /**
     * Each Utils.findRequiredView/findRequiredViewAsType call throws if the id is absent from
     * source, and the quoted text names the field in that error, so a layout missing any listed id
     * makes construction fail instead of leaving a null field.
     */
    public FanFeedHolder_ViewBinding(final FanFeedHolder target, View source) {
        this.target = target;
        // Fields typed as plain View use findRequiredView; the others use findRequiredViewAsType,
        // which also casts the found view to the given class.
        target.vImageLock = Utils.findRequiredView(source, R.id.image_lock, "field 'vImageLock'");
        target.ivImageShiningStar = Utils.findRequiredViewAsType(source, R.id.image_shining_star, "field 'ivImageShiningStar'", ImageView.class);
        target.idView = Utils.findRequiredViewAsType(source, R.id.debug_id, "field 'idView'", TextView.class);
        target.tvStarCount = Utils.findRequiredViewAsType(source, R.id.star_count, "field 'tvStarCount'", TextView.class);
        target.ivVideoThumbnail = Utils.findRequiredViewAsType(source, R.id.video_thumbnail, "field 'ivVideoThumbnail'", EscapeImageView.class);
        target.ivMainImage = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'ivMainImage'", EscapeImageView.class);
        target.vImageGroup = Utils.findRequiredViewAsType(source, R.id.image_group_view, "field 'vImageGroup'", RelativeLayout.class);
        target.vVideoGroup = Utils.findRequiredViewAsType(source, R.id.video_group, "field 'vVideoGroup'", RelativeLayout.class);
        target.ivSticker1 = Utils.findRequiredViewAsType(source, R.id.sticker_1, "field 'ivSticker1'", ImageView.class);
        target.ivSticker2 = Utils.findRequiredViewAsType(source, R.id.sticker_2, "field 'ivSticker2'", ImageView.class);
        target.ivSticker3 = Utils.findRequiredViewAsType(source, R.id.sticker_3, "field 'ivSticker3'", ImageView.class);
        target.pbVideo = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'pbVideo'", ProgressBar.class);
        target.pbImage = Utils.findRequiredViewAsType(source, R.id.image_progress, "field 'pbImage'", ProgressBar.class);
        target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'tvCommentCount'", TextView.class);
        target.tvArticle = Utils.findRequiredViewAsType(source, R.id.article_text, "field 'tvArticle'", TextView.class);
        target.tvPostTime = Utils.findRequiredViewAsType(source, R.id.post_time, "field 'tvPostTime'", TextView.class);
        target.tvComment1 = Utils.findRequiredViewAsType(source, R.id.comment_1, "field 'tvComment1'", TextView.class);
        target.tvComment2 = Utils.findRequiredViewAsType(source, R.id.comment_2, "field 'tvComment2'", TextView.class);
        target.tvComment3 = Utils.findRequiredViewAsType(source, R.id.comment_3, "field 'tvComment3'", TextView.class);
        target.ivVideoShiningStar = Utils.findRequiredViewAsType(source, R.id.video_shining_star, "field 'ivVideoShiningStar'", ImageView.class);
        target.ivAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.notzz_artist_icon, "field 'ivAuthorAvatar'", ImageView.class);
        target.btDeepLink = Utils.findRequiredViewAsType(source, R.id.deep_link, "field 'btDeepLink'", Button.class);
        target.tvMyStar = Utils.findRequiredViewAsType(source, R.id.my_star_count, "field 'tvMyStar'", TextView.class);
        target.ivStar = Utils.findRequiredViewAsType(source, R.id.star_icon, "field 'ivStar'", ImageView.class);
        target.vMyLayout = Utils.findRequiredView(source, R.id.my_star_layout, "field 'vMyLayout'");
        target.ivMyAvatar = Utils.findRequiredViewAsType(source, R.id.my_avatar, "field 'ivMyAvatar'", ImageView.class);
        target.ivMyBadge = Utils.findRequiredViewAsType(source, R.id.my_badge, "field 'ivMyBadge'", ImageView.class);
        target.pbLoadStarBoard = Utils.findRequiredViewAsType(source, R.id.load_star_board, "field 'pbLoadStarBoard'", AVLoadingIndicatorView.class);
        target.vFan1 = Utils.findRequiredView(source, R.id.fan_layout_1, "field 'vFan1'");
        target.vFan2 = Utils.findRequiredView(source, R.id.fan_layout_2, "field 'vFan2'");
        target.vFan3 = Utils.findRequiredView(source, R.id.fan_layout_3, "field 'vFan3'");
        target.ivSeeStarBoard = Utils.findRequiredViewAsType(source, R.id.see_more_fans_button, "field 'ivSeeStarBoard'", ImageView.class);
        target.ivFanAvatar1 = Utils.findRequiredViewAsType(source, R.id.fan_avatar_1, "field 'ivFanAvatar1'", ImageView.class);
        target.ivFanBadge1 = Utils.findRequiredViewAsType(source, R.id.fan_badge_1, "field 'ivFanBadge1'", ImageView.class);
        target.tvFanStar1 = Utils.findRequiredViewAsType(source, R.id.fan_star_1, "field 'tvFanStar1'", TextView.class);
        target.ivFanAvatar2 = Utils.findRequiredViewAsType(source, R.id.fan_avatar_2, "field 'ivFanAvatar2'", ImageView.class);
        target.ivFanBadge2 = Utils.findRequiredViewAsType(source, R.id.fan_badge_2, "field 'ivFanBadge2'", ImageView.class);
        target.tvFanStar2 = Utils.findRequiredViewAsType(source, R.id.fan_star_2, "field 'tvFanStar2'", TextView.class);
        target.ivFanAvatar3 = Utils.findRequiredViewAsType(source, R.id.fan_avatar_3, "field 'ivFanAvatar3'", ImageView.class);
        target.ivFanBadge3 = Utils.findRequiredViewAsType(source, R.id.fan_badge_3, "field 'ivFanBadge3'", ImageView.class);
        target.tvFanStar3 = Utils.findRequiredViewAsType(source, R.id.fan_star_3, "field 'tvFanStar3'", TextView.class);
        target.vLikeLayout = Utils.findRequiredView(source, R.id.notzz_like_layout, "field 'vLikeLayout'");
        target.ivMoreButton = Utils.findRequiredViewAsType(source, R.id.more_image, "field 'ivMoreButton'", ImageView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.feed_share_social_image, "field 'ivShare'", ImageView.class);
        target.ivRepostButton = Utils.findRequiredViewAsType(source, R.id.artist_repost_image, "field 'ivRepostButton'", ImageView.class);
        // The video container is typed as AspectRatioFrameLayout; video_layout is also in the
        // click list below, so it both fills a field and forwards taps.
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", AspectRatioFrameLayout.class);
        // Reads the constructor's final target parameter, not the field, and forwards the tapped
        // view unchanged so onClick can switch on its id.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        };
        // Some click ids here (artist_layout, clPostMessageArea, notzz_comment_layout,
        // notzz_edit_comment_layout) have no field; they are looked up only to attach the
        // listener, and each still must exist in the layout.
        for (int id : new int[]{R.id.see_more_fans_button, R.id.artist_layout, R.id.clPostMessageArea, R.id.notzz_comment_layout, R.id.notzz_edit_comment_layout, R.id.feed_share_social_image, R.id.artist_repost_image, R.id.more_image, R.id.video_layout, R.id.image_group_view, R.id.deep_link, R.id.my_star_layout, R.id.notzz_artist_icon, R.id.notzz_like_layout, R.id.fan_layout_1, R.id.fan_layout_2, R.id.fan_layout_3}) {
            // The "method 'onClick'" text goes into the error if the id is missing, telling which
            // binding failed.
            Utils.findRequiredView(source, id, "method 'onClick'").setOnClickListener(clickListener);
        }
    }

    /**
     * Call when the card's views are released; afterwards the holder's view fields are null, so
     * its code must not touch them.
     */
    @Override
    public void unbind() {
        // target is null only after a previous unbind(), so this is the guard that makes unbind
        // single-use.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clears the same fields the constructor set, in the same order.
        target.vImageLock = null;
        target.ivImageShiningStar = null;
        target.idView = null;
        target.tvStarCount = null;
        target.ivVideoThumbnail = null;
        target.ivMainImage = null;
        target.vImageGroup = null;
        target.vVideoGroup = null;
        target.ivSticker1 = null;
        target.ivSticker2 = null;
        target.ivSticker3 = null;
        target.pbVideo = null;
        target.pbImage = null;
        target.tvCommentCount = null;
        target.tvArticle = null;
        target.tvPostTime = null;
        target.tvComment1 = null;
        target.tvComment2 = null;
        target.tvComment3 = null;
        target.ivVideoShiningStar = null;
        target.ivAuthorAvatar = null;
        target.btDeepLink = null;
        target.tvMyStar = null;
        target.ivStar = null;
        target.vMyLayout = null;
        target.ivMyAvatar = null;
        target.ivMyBadge = null;
        target.pbLoadStarBoard = null;
        target.vFan1 = null;
        target.vFan2 = null;
        target.vFan3 = null;
        target.ivSeeStarBoard = null;
        target.ivFanAvatar1 = null;
        target.ivFanBadge1 = null;
        target.tvFanStar1 = null;
        target.ivFanAvatar2 = null;
        target.ivFanBadge2 = null;
        target.tvFanStar2 = null;
        target.ivFanAvatar3 = null;
        target.ivFanBadge3 = null;
        target.tvFanStar3 = null;
        target.vLikeLayout = null;
        target.ivMoreButton = null;
        target.ivShare = null;
        target.ivRepostButton = null;
        target.videoLayout = null;
        // Dropping the reference is what makes a second unbind() call throw.
        target = null;
    }
}
