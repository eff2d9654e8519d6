/*
 * RecyclerView row holder for a compact comment. It binds the avatar, sub-icon, articon, message
 * and time views from the shared comment layout, and hides that layout's reply and boost parts
 * once at construction. Callers fill the row through its setters or write to the public message
 * and articon views directly. The see-more link hands taps to SeeMoreClickListener, which reads
 * the context this holder keeps to decide what to refresh.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.util.StringFormatter;

public final class CommentViewHolder2 extends RecyclerView.ViewHolder {
    private DisplayImageOptions imageOptions;
    Context context;
    private final ImageView iconView;
    private final View subIconView;
    public final ImageView articonView;
    public final TextView messageView;
    private final TextView timeView;
    private final View seeMoreView;

    public CommentViewHolder2(View view) {
        super(view);

        if (this.imageOptions == null) {
            // Avatars are drawn as circles and fall back to default_avatar on failure. They skip
            // the memory cache but use the disk cache, and decode in RGB_565, which needs two
            // bytes per pixel instead of the four of ARGB_8888.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
            builder.showImageOnFail(R.drawable.default_avatar);
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            // Clearing the view before loading keeps a recycled row from briefly showing the
            // previous comment's avatar.
            builder.resetViewBeforeLoading(true);
            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
            builder.considerExifParams(true);
            this.imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        // The context is kept for SeeMoreClickListener, which checks which activity it belongs to.
        this.context = view.getContext();
        this.iconView = (ImageView) view.findViewById(R.id.comment_icon);
        this.subIconView = view.findViewById(R.id.sub_icon);
        this.articonView = (ImageView) view.findViewById(R.id.comment_articon);
        this.messageView = (TextView) view.findViewById(R.id.comment_message);
        this.timeView = (TextView) view.findViewById(R.id.comment_time);
        this.seeMoreView = view.findViewById(R.id.see_more_text);
        // These four parts of the shared comment layout have no use in this holder, so they are
        // hidden here once rather than on every bind.
        view.findViewById(R.id.comment_reply).setVisibility(View.GONE);
        view.findViewById(R.id.comment_reply_more).setVisibility(View.GONE);
        view.findViewById(R.id.vBoostOptionLayout).setVisibility(View.GONE);
        view.findViewById(R.id.comment_reply_layout).setVisibility(View.GONE);
    }

    /**
     * A failed load shows default_avatar, because of the options built in the constructor.
     */
    public final void loadIcon(String url) {
        ImageLoader.getInstance().displayImage(url, this.iconView, this.imageOptions);
    }

    public final void setSubIconVisible(boolean visible) {
        this.subIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The text is relative to the clock at the moment of the call, so it only changes when setTime
     * is called again.
     */
    public final void setTime(long time) {
        this.timeView.setText(StringFormatter.formatTimeAgo(System.currentTimeMillis(), time));
    }

    /**
     * Each call with true attaches a new SeeMoreClickListener. Hiding also clears the listener, so
     * a recycled row keeps no stale click target.
     */
    public final void setSeeMoreVisible(boolean visible) {
        if (visible) {
            this.seeMoreView.setVisibility(View.VISIBLE);
            this.seeMoreView.setOnClickListener(new SeeMoreClickListener(this));
            return;
        }
        this.seeMoreView.setVisibility(View.GONE);
        this.seeMoreView.setOnClickListener(null);
    }
}
