/*
 * Deferred action that shares a post's shared URL through FanFeedUtils using the holder's context.
 * TextUtils.isEmpty treats null and "" the same way, so a post without a share URL does nothing
 * when tapped.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.text.TextUtils;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.util.FanFeedUtils;

final class SharePostAction implements AppCallback {
    private final NotzzListViewHolder holder;
    private final FeedPostBean feedItem;

    @Override
    public final void execute() {
        NotzzListViewHolder holder = this.holder;
        String sharedUrl = feedItem.getSharedUrl();
        if (!TextUtils.isEmpty(sharedUrl))
            FanFeedUtils.shareUrl(holder.context, sharedUrl);
    }

    SharePostAction(NotzzListViewHolder holder, FeedPostBean feedItem) {
        this.holder = holder;
        this.feedItem = feedItem;
    }
}
