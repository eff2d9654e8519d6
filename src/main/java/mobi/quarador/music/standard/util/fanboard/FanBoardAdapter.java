/*
 * ListView adapter that shows fan-board entries from the public items list, one row per FanItem
 * with a round avatar, a trophy and a rank-and-name label. Each inflated row gets a view holder
 * once, stored in its tag and reused on recycling. Ranks 1 to 3 get bold main-color text and the
 * main trophy; every other rank, including zero or negative, gets normal secondary-color text and
 * the small trophy. Avatars load asynchronously through the shared ImageLoader, and rows are never
 * enabled.
 */
package mobi.quarador.music.standard.util.fanboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a601nikitamirzani.R;

import java.util.ArrayList;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AppDimensions;
import mobi.quarador.music.standard.util.model.FanItem;

public final class FanBoardAdapter extends BaseAdapter
{
	/**
	 * Public and mutable; getCount and getView read it directly, so callers fill it and own its
	 * contents.
	 */
	public ArrayList<FanItem> items = new ArrayList<FanItem>();

	private Context context = null;

	private ImageLoadingListener displayListener = new FanIconLoadingListener();

	private DisplayImageOptions displayOptions;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private LayoutInflater inflater;

	private AppDimensions sizes;

	/**
	 * Avatar options: circular display, disk cache but no memory cache, sampled decoding that
	 * honors EXIF, and RGB_565, which uses half the pixel memory of ARGB_8888.
	 */
	public FanBoardAdapter(Context context)
	{
		this.context = context;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.displayer(new CircleBitmapDisplayer());
		builder.cacheInMemory(false);
		builder.cacheOnDisk(true);
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		builder.considerExifParams(true);
		displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The cast requires the application object to be a SysApplication; its dimensions drive
		// text and icon sizes.
		sizes = ((SysApplication)context.getApplicationContext()).dimensions;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public final boolean isEnabled(int position)
	{
		// Every row reports itself disabled, so rows are not selectable or clickable.
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		FanBoardViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.fanboard_panel, parent, false);
			holder = new FanBoardViewHolder();

			holder.panel = (LinearLayout)convertView.findViewById(R.id.fanboard_panel);
			holder.icon = (ImageView)convertView.findViewById(R.id.fan_icon_imageView);
			holder.nickname = (TextView)convertView.findViewById(R.id.fan_nickname_textView);
			holder.trophy = (ImageView)convertView.findViewById(R.id.fan_trophy);

			// Sizing happens once per inflated view. On a 1000 px wide screen, the text is 40 px
			// and the icon is a 160 px square (16% of the width).
			holder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizes.width / 25);
			AppDimensions.setLayoutSize(holder.icon, (int)(sizes.width * 0.16), (int)(sizes.width * 0.16));
			convertView.setTag(holder);
		}
		else
		{
			holder = (FanBoardViewHolder)convertView.getTag();
		}

		FanItem item = this.items.get(position);

		int rank = item.rank;
		// Both branches set the typeface, color and trophy, because a recycled view may still
		// carry the previous row's style.
		if (rank > 0 && rank <= 3)
		{
			holder.nickname.setTypeface(SysApplication.appTypeface, Typeface.BOLD);
			holder.nickname.setTextColor(ContextCompat.getColor(context, R.color.main_color));
			holder.trophy.setImageResource(R.drawable.trophy_main);
		}
		else
		{
			holder.nickname.setTypeface(SysApplication.appTypeface, Typeface.NORMAL);
			holder.nickname.setTextColor(ContextCompat.getColor(context, R.color.secondary_color));
			holder.trophy.setImageResource(R.drawable.trophy_small);
		}

		// The FanBoardRank format string receives the rank first and then the name.
		holder.nickname.setText(context.getString(R.string.FanBoardRank, rank, item.name));
		imageLoader.displayImage(item.icon, holder.icon, displayOptions, displayListener);

		return convertView;
	}
}
