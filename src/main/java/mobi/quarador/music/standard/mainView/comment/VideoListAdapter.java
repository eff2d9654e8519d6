/*
 * Shows a list of VideoItem objects in Android's built-in two-line row. A tapped row opens
 * YouTubeViewActivity and passes the video's keyId as the "videoId" extra.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import mobi.quarador.music.aggregate.VideoItem;
import mobi.quarador.music.standard.util.YouTubeViewActivity;

/**
 * The artist's video list of the social hub: title and text of each video; a tap plays it.
 */
public final class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoRowHolder> {
    final Context context;
    /**
     * May be null; getItemCount then reports zero rows, so nothing is bound.
     */
    final List<VideoItem> items;

    public VideoListAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public VideoRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 supplies the text1 and text2 views that the holder looks up.
        return new VideoRowHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoRowHolder holder, int position) {
        final VideoItem item = items.get(position);
        holder.title.setText(item.title);
        holder.content.setText(item.content);
        // A new listener is set on each bind and replaces the one from the row's previous item, so
        // a recycled row opens the video it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, YouTubeViewActivity.class).putExtra("videoId", item.keyId));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static final class VideoRowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;

        VideoRowHolder(View view) {
            super(view);
            // text1 and text2 are the first and second lines of that built-in layout, used here
            // for the title and the content.
            title = (TextView) view.findViewById(android.R.id.text1);
            content = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
