/*
 * Completion callback that opens a post's feed screen once a task finishes. It does so only if the
 * holder's lastTappedPostId still equals the id captured for this post, so a later tap on another
 * post wins.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.task.ResultCallback;

final class PostRetryCallback implements ResultCallback {
    private final FanFeedHolder holder;
    private final long postId;
    private final FanFeedBean post;

    PostRetryCallback(FanFeedHolder FanFeedHolder, long postId, FanFeedBean fanFeedBean) {
        this.holder = FanFeedHolder;
        this.postId = postId;
        this.post = fanFeedBean;
    }

    @Override
    public final void onDone() {
        FanFeedHolder FanFeedHolder = this.holder;
        long postId = this.postId;
        FanFeedBean fanFeedBean = this.post;
        // Only open the post if it is still the last one tapped
        if (FanFeedHolder.lastTappedPostId == postId) {
            // The id is reset to 0 before opening, so a second completion for the same post does
            // nothing. For example, two callbacks for post 42 open it once.
            FanFeedHolder.lastTappedPostId = 0;
            ActivityLauncher.openFeed(FanFeedHolder.context, fanFeedBean, null);
        }
    }
}
