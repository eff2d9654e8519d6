package mobi.quarador.music.standard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.a.a.b.a.b_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f.c_2;
import com.a.a.b.f_2;

import quarador.android.a601nikitamirzani.R;

import java.util.List;

final class PhotoGridAdapter extends BaseAdapter {
    private static final boolean assertionsDisabled = (!NotzzUploadActivity.class.desiredAssertionStatus());
    final NotzzUploadActivity activity;
    private d_2 displayOptions;
    private f_2 imageLoader = f_2.a();
    private LayoutInflater inflater;
    private List<String> photoPaths;

    @Override
    public final Object getItem(int position) {
        return position == 0 ? "" : (String) this.photoPaths.get(position - 1);
    }

    PhotoGridAdapter(NotzzUploadActivity activity, Context context, List photoPaths) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.photoPaths = photoPaths;
        if (this.displayOptions == null) {
            e_2 optionsBuilder = new e_2();
            optionsBuilder.h = false;
            optionsBuilder.i = true;
            optionsBuilder.m = true;
            this.displayOptions = optionsBuilder.a(Bitmap.Config.RGB_565).a();
        }
    }

    @Override
    public final int getCount() {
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
            convertView.setTag(createdHolder);
            holder = createdHolder;
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        String uri = position == 0 ? "drawable://2131231048" : "file://" + ((String) this.photoPaths.get(position - 1));
        f_2 imageLoader = this.imageLoader;
        ImageView imageView = holder.image;
        d_2 options = this.displayOptions;
        final PhotoViewHolder photoViewHolder = holder;
        imageLoader.a(uri, imageView, options, new c_2() {
            @Override
            public final void a(View view) {
                photoViewHolder.progress.setVisibility(0);
                view.setVisibility(4);
            }

            @Override
            public final void a(String imageUri, View view, b_2 failReason) {
                photoViewHolder.progress.setVisibility(8);
            }

            @Override
            public final void a(String imageUri, View view, Bitmap loadedImage) {
                photoViewHolder.progress.setVisibility(8);
                view.setVisibility(0);
            }
        });
        return convertView;
    }
}
