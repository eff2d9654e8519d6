/*
 * Splits single taps from double taps with the same pendingFlags map and post-id key as the like
 * listener. The first tap sets the flag and schedules a ToggleDeselectCallback through a
 * DelayedTask run with 250. A second tap before then clears the flag and calls
 * requireLoginForStar. Because both listeners share the map and key, a tap on one followed by a
 * tap on the other counts as a double tap.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;
import mobi.quarador.music.standard.util.task.DelayedTask;

final class PostToggleClickListener implements View.OnClickListener {
    private final FeedAdapter adapter;
    private final FeedPostBean post;
    private final NotzzListViewHolder holder;

    @Override
    public void onClick(View view) {
        FeedAdapter adpt = this.adapter;
        FeedPostBean sources = this.post;
        NotzzListViewHolder dest = this.holder;
        String key = String.valueOf(sources.getPostId());
        if ((adpt.pendingFlags.containsKey(key)) && adpt.pendingFlags.get(key)) {
            adpt.pendingFlags.put(key, false);
            adpt.requireLoginForStar(view, dest, sources);
        } else {
            adpt.pendingFlags.put(key, true);
            ToggleDeselectCallback callback = new ToggleDeselectCallback(adpt, key, sources);
            new DelayedTask(callback).execute(250);
        }
    }

    PostToggleClickListener(FeedAdapter adapter, FeedPostBean post, NotzzListViewHolder holder) {
        this.adapter = adapter;
        this.post = post;
        this.holder = holder;
    }
}
