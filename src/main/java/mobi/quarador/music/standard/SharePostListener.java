/*
 * Callback that shares the activity's post through FanFeedUtils.sharePost. It uses the activity's
 * fanFeedId together with the author's user id and name, which are read when it runs.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.util.FanFeedUtils;

final class SharePostListener implements AppCallback {
    private final FanFeedSingleActivity activity;

    SharePostListener(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        FanFeedSingleActivity activity = this.activity;
        FanFeedUtils.sharePost(activity, activity.fanFeedId,
                activity.post.userId, activity.post.userName);
    }
}
