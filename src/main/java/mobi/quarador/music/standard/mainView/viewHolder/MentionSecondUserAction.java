/*
 * Deferred action that opens a post's comment screen set up to mention the second super star
 * attached to the feed item. That star's user id, boxed as a Long, and its user name are passed as
 * extras.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

final class MentionSecondUserAction implements AppCallback {
    private final NotzzListViewHolder holder;
    private final FeedPostBean feedItem;

    @Override
    public final void execute() {
        NotzzListViewHolder holder = this.holder;
        FeedPostBean feedItem = this.feedItem;
        // Index 1 requires getSuperStars() to hold at least two entries; with fewer, get throws
        // IndexOutOfBoundsException. The cast assumes every element is a SuperStarBean.
        SuperStarBean superStar = (SuperStarBean)feedItem.getSuperStars().get(1);
        ActivityLauncher.openFeedComments(holder.context, feedItem, new ExtraBundle().put("mentionUserId", Long.valueOf(superStar.userId)).put("mentionName", superStar.getUserName()));
    }

    MentionSecondUserAction(NotzzListViewHolder holder, FeedPostBean feedItem) {
        this.holder = holder;
        this.feedItem = feedItem;
    }
}
