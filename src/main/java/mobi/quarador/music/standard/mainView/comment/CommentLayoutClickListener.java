package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;

/**
 * A tap on a comment or reply body closes the row's delete/block options.
 */
public final class CommentLayoutClickListener implements View.OnClickListener {
    private final FanFeedCommentHolder holder;

    public CommentLayoutClickListener(FanFeedCommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.hideModerationOptions();
    }
}
