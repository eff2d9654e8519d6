/*
 * Click handler whose only effect is to hide the moderation options of the FanFeedCommentHolder it
 * captured; the clicked view is ignored.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

final class CommentHolderClickListener implements View.OnClickListener {
    private final FanFeedCommentHolder holder;

    CommentHolderClickListener(FanFeedCommentHolder FanFeedCommentHolder) {
        this.holder = FanFeedCommentHolder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.hideModerationOptions();
    }
}
