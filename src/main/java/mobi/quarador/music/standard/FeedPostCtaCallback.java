/*
 * Call-to-action callback for the activity's current post. It first logs a FeedPostCTATap event
 * with the post id, the lock flag and the post's deep link. An HTTP link is then run through
 * ExecuteTask, while an in-app deep link is parsed and dispatched as a page with an organic
 * source. A link that is neither does nothing after it has been logged.
 */
package mobi.quarador.music.standard;

import android.text.TextUtils;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;

/**
 * Handles feed post CTA clicks for web links and in-app destinations.
 */
final class FeedPostCtaCallback implements AppCallback {

    private final NotzzSinglePageActivity activity;
    private final long postId;
    private final boolean flag;

    FeedPostCtaCallback(NotzzSinglePageActivity activity, long postId, boolean flag) {
        this.activity = activity;
        this.postId = postId;
        this.flag = flag;
    }

    @Override
    public final void execute() {
        String link = activity.feedPost.getDeepLink();
        SysApplication.getInstance().tracker.logEvent("FeedPostCTATap", new com.talmetec.EventParams()
                .withPostId(postId)
                .withLock(flag)
                .withUrl(link));

        if (mobi.quarador.music.standard.util.FanFeedUtils.isHttpLink(link)) {
            String currentLink = activity.feedPost.getDeepLink();
            new mobi.quarador.music.standard.util.task.ExecuteTask(activity).execute(
                    !TextUtils.isEmpty(currentLink) && currentLink.startsWith("Http")
                            ? currentLink.replaceFirst("Http", "http") : currentLink);
        } else if (mobi.quarador.music.standard.util.FanFeedUtils.isDeepLink(link)) {
            mobi.quarador.music.standard.util.deeplink.DeepLinkParser.dispatchPage2(activity,
                    mobi.quarador.music.standard.util.deeplink.DeepLinkParser.parseDeepLink2(link),
                    com.talmetec.Source.organic);
        }
    }
}
