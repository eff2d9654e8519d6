/*
 * Row holder for one star in the star board list. ButterKnife fills the annotated views, and the
 * constructor builds circular avatar options. It keeps the adapter and context for
 * StarBoardClickListener, attaches that listener to the item layout, and writes the boost prompt
 * text. The adapter is shared state: clicks write the selected star, position and holder back into
 * it.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.mainView.comment.StarBoardAdapter;

public class StarBoardHolder extends RecyclerView.ViewHolder {

    /**
     * Shared loader from ImageLoader.getInstance(). displayOptions below sets how avatars are
     * rendered through it.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    @BindView(R.id.icon_imageView)
    public ImageView ivIcon;
    @BindView(R.id.sub_icon)
    public View vSubBadge;
    @BindView(R.id.nickname_textView)
    public TextView tvName;
    @BindView(R.id.score_textView)
    public TextView tvScore;
    @BindView(R.id.star_image_view)
    public ImageView ivStar;
    @BindView(R.id.item_layout)
    public View vItem;
    @BindView(R.id.vBoostOptionLayout)
    public View vBoostOption;

    public StarBoardHolder adapterHolderPlaceholderUnused;

    public StarBoardAdapter adapter;
    public Context context;

    public StarBoardHolder(StarBoardAdapter adapter, View view) {
        super(view);
        ButterKnife.bind(this, view);

        // The field starts null in each new holder, so this always runs. Empty URIs, loading and
        // failures all show default_avatar. Images are cached on disk only, cropped to circles,
        // down-sampled and decoded as RGB_565.
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageForEmptyUri(R.drawable.default_avatar);
            builder.showImageOnLoading(R.drawable.default_avatar);
            builder.showImageOnFail(R.drawable.default_avatar);
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer());
            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
            displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        this.adapter = adapter;
        context = view.getContext();
        // Looked up again with R.id.item_layout, the same id the binding uses, and then given the
        // click listener. The listener reads this holder's adapter field, so that field must be
        // set before any click.
        vItem = view.findViewById(R.id.item_layout);
        vItem.setOnClickListener(new StarBoardClickListener(this));

        TextView tvBoostMessage = (TextView) view.findViewById(R.id.tvBoostOptionMessage);
        String artistName = context.getResources().getString(R.string.artistName);
        // When the artistName resource equals the literal compared here, a fixed
        // boost_message_everyone text is shown. Otherwise the name is the only argument to
        // String.format, with boost_message as the pattern.
        if ("Avery Stone".equals(artistName)) {
            tvBoostMessage.setText(context.getResources().getString(R.string.boost_message_everyone));
        } else {
            tvBoostMessage.setText(String.format(context.getResources().getString(R.string.boost_message), artistName));
        }
    }

}
