/*
 * Row holder for a comment cell shown in a reduced form. The constructor builds circular avatar
 * image options, binds the icon, sub-badge, art icon, message, time and "see more" views, and
 * hides the reply and boost sections. Callers then toggle the sub-badge, set a relative timestamp,
 * and show or hide the "see more" row. Showing that row wires in a ReloadClickListener, which asks
 * the hosting activity for more comments through the context this holder keeps.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.util.StringFormatter;

public final class CommentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Context of the inflated row. ReloadClickListener checks and casts it to reach the hosting
     * comment activity.
     */
    Context context;
    public final ImageView commentIcon;
    private final View subIcon;
    public final ImageView commentArticon;
    public final TextView commentMessage;
    private final TextView commentTime;
    private final View seeMoreText;
    /**
     * Options for the image loader, built in the constructor and read by whoever loads avatars
     * into commentIcon.
     */
    public com.nostra13.universalimageloader.core.DisplayImageOptions options;

    public CommentViewHolder(View view) {
        super(view);

        // Setup image options.
        if (options == null) {
            // The field starts null in each new holder, so every holder builds its own options.
            // Avatars are drawn as circles and fall back to default_avatar on failure. They are
            // cached on disk but not in memory, and the view is reset before loading so a recycled
            // row shows no stale image. Images decode as RGB_565, which uses 2 bytes per pixel.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
            builder.showImageOnFail(R.drawable.default_avatar);
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.resetViewBeforeLoading(true);
            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
            builder.considerExifParams(true);
            options = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        context = view.getContext();
        commentIcon = (ImageView) view.findViewById(R.id.comment_icon);
        subIcon = view.findViewById(R.id.sub_icon);
        commentArticon = (ImageView) view.findViewById(R.id.comment_articon);
        commentMessage = (TextView) view.findViewById(R.id.comment_message);
        commentTime = (TextView) view.findViewById(R.id.comment_time);
        seeMoreText = view.findViewById(R.id.see_more_text);

        // Hide other elements.
        view.findViewById(R.id.comment_reply).setVisibility(8);
        // 8 is View.GONE. Like comment_reply on the line before, these reply, reply-more, boost
        // and reply-layout sections are removed from the layout and take no space.
        view.findViewById(R.id.comment_reply_more).setVisibility(8);
        view.findViewById(R.id.vBoostOptionLayout).setVisibility(8);
        view.findViewById(R.id.comment_reply_layout).setVisibility(8);
    }

    public final void setSubIconVisible(boolean visible) {
        subIcon.setVisibility(visible ? 0 : 8);
    }

    /**
     * Passes the current time in milliseconds together with createdAt to formatTimeAgo. The text
     * is fixed when this runs and only changes when setTime is called again.
     */
    public final void setTime(long createdAt) {
        commentTime.setText(StringFormatter.formatTimeAgo(System.currentTimeMillis(), createdAt));
    }

    /**
     * 0 is View.VISIBLE. Clearing the listener when the row is hidden means a recycled holder
     * never keeps a stale reload handler on an invisible view.
     */
    public final void setSeeMoreVisible(boolean visible) {
        if (visible) {
            seeMoreText.setVisibility(0);
            seeMoreText.setOnClickListener(new ReloadClickListener(this));
        } else {
            seeMoreText.setVisibility(8);
            seeMoreText.setOnClickListener(null);
        }
    }
}
