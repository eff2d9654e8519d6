/*
 * Tells single taps from double taps on a post using the adapter's pendingFlags map, keyed by the
 * post id as a string. A first tap sets the flag and schedules a PostDeselectCallback through a
 * DelayedTask run with 250, which treats it as a single tap. A second tap before that callback
 * fires clears the flag and calls requireLoginForStar, so the callback then does nothing.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;
import mobi.quarador.music.standard.util.task.DelayedTask;

final class PostLikeClickListener implements View.OnClickListener {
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
            PostDeselectCallback callback = new PostDeselectCallback(adpt, key, sources);
            new DelayedTask(callback).execute(250);
        }
    }

    PostLikeClickListener(FeedAdapter adapter, FeedPostBean post, NotzzListViewHolder holder) {
        this.adapter = adapter;
        this.post = post;
        this.holder = holder;
    }
}
