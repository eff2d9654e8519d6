/*
 * Backs the photo picker grid. Position 0 is a fixed drawable tile and each later position shows
 * one local path from photoPaths, so every index is shifted by one. getView recycles cells through
 * PhotoViewHolder and hands each URI to the Universal Image Loader singleton, whose callbacks
 * toggle the cell's spinner and image.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a601nikitamirzani.R;

import java.util.List;

final class PhotoGridAdapter extends BaseAdapter {
    private static final boolean assertionsDisabled = (!NotzzUploadActivity.class.desiredAssertionStatus());
    final NotzzUploadActivity activity;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    private List<String> photoPaths;

    @Override
    public final Object getItem(int position) {
        // Position 0 yields an empty string for the fixed tile; otherwise the index is shifted, so
        // position 3 returns photoPaths.get(2).
        return position == 0 ? "" : (String) this.photoPaths.get(position - 1);
    }

    PhotoGridAdapter(NotzzUploadActivity activity, Context context, List photoPaths) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.photoPaths = photoPaths;
        if (this.displayOptions == null) {
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            // Memory caching is off and disk caching on, EXIF orientation is applied, and RGB_565
            // decodes at two bytes per pixel instead of four.
            optionsBuilder.cacheInMemory(false);
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.considerExifParams(true);
            this.displayOptions = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }

    @Override
    public final int getCount() {
        // One more than the list size to make room for the leading tile, so an empty list still
        // gives a count of 1.
        return this.photoPaths.size() + 1;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.notzz_upload_photo_item, parent, false);
            PhotoViewHolder createdHolder = new PhotoViewHolder(this, (byte) 0);
            if (!assertionsDisabled) {
                if (convertView == null) {
                    throw new AssertionError();
                }
            }
            createdHolder.image = (ImageView) convertView.findViewById(R.id.image);
            createdHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            // The holder is stored as the row's tag so that a recycled row reaches the else branch
            // and skips the findViewById lookups.
            convertView.setTag(createdHolder);
            holder = createdHolder;
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        String uri = position == 0 ? "drawable://2131231048" : "file://" + ((String) this.photoPaths.get(position - 1));
        ImageLoader imageLoader = this.imageLoader;
        ImageView imageView = holder.image;
        DisplayImageOptions options = this.displayOptions;
        final PhotoViewHolder photoViewHolder = holder;
        // The anonymous listener captures this call's holder, so the spinner it toggles is the one
        // in the cell this request was made for.
        imageLoader.displayImage(uri, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public final void onLoadingStarted(String imageUri, View view) {
                // While the image loads, the spinner is visible and the image is invisible but
                // keeps its space in the cell.
                photoViewHolder.progress.setVisibility(0);
                view.setVisibility(4);
            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the spinner is hidden while the image stays invisible, which leaves
                // the cell empty.
                photoViewHolder.progress.setVisibility(8);
            }

            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                photoViewHolder.progress.setVisibility(8);
                view.setVisibility(0);
            }
        });
        return convertView;
    }
}
