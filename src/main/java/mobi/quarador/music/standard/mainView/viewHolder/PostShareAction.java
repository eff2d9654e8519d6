/*
 * Deferred action that shares a post. When execute runs, it passes the holder's context, the
 * captured post id, and the bean's author id and name to FanFeedUtils.sharePost.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.util.FanFeedUtils;

final class PostShareAction implements AppCallback {
    private final FanFeedHolder holder;
    private final long postId;
    private final FanFeedBean post;

    PostShareAction(FanFeedHolder FanFeedHolder, long postId, FanFeedBean fanFeedBean) {
        this.holder = FanFeedHolder;
        this.postId = postId;
        this.post = fanFeedBean;
    }

    @Override
    public final void execute() {
        FanFeedHolder FanFeedHolder = this.holder;
        long postId = this.postId;
        FanFeedBean fanFeedBean = this.post;
        // The post id comes from the constructor argument, while the author details come from the
        // bean.
        FanFeedUtils.sharePost(FanFeedHolder.context, postId, fanFeedBean.userId, fanFeedBean.userName);
    }
}
