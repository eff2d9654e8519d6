/*
 * Click listener bound to one adapter, feed row holder and post. On any click it passes that
 * holder and post to the adapter's showBoostPopup, so each bound row needs its own instance.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;

final class ActionClickListener implements View.OnClickListener {
    private final FeedAdapter adapter;
    private final NotzzListViewHolder holder;
    private final FeedPostBean post;

    @Override
    public void onClick(View view) {
        adapter.showBoostPopup(holder, post);
    }

    ActionClickListener(FeedAdapter adapter, NotzzListViewHolder holder, FeedPostBean post) {
        this.adapter = adapter;
        this.holder = holder;
        this.post = post;
    }
}
