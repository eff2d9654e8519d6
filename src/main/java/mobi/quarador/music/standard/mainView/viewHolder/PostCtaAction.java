/*
 * Deferred action for a post's call-to-action. It logs two analytics events, then tracks a
 * FeedPostCTATap event with the post id, lock flag and link, and then routes the link. Web URLs
 * are loaded through an ExecuteTask bound to the holder's activity. Links that pass the deep-link
 * check are parsed and dispatched in the app with an organic source. Any other link produces only
 * the tracking events.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.text.TextUtils;

import com.talmetec.EventParams;
import com.talmetec.Source;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;
import mobi.quarador.music.standard.util.task.ExecuteTask;

final class PostCtaAction implements AppCallback {
    private final NotzzListViewHolder holder;
    private final FeedPostBean feedItem;
    private final long postId;
    /**
     * Sent as the lock value in the tracked FeedPostCTATap event. It does not affect routing.
     */
    private final boolean flag;

    @Override
    public final void execute() {
        NotzzListViewHolder holder = this.holder;
        FeedPostBean feedItem = this.feedItem;
        long postId = this.postId;
        boolean flag = this.flag;
        AmplitudeTracker.logEvent("goTimes");
        AmplitudeTracker.trackCtaTap();
        String deepLink = feedItem.getDeepLink();
        SysApplication.getInstance().eventTracker.track("FeedPostCTATap", (new EventParams()).withPostId(postId).withLock(flag).withUrl(deepLink));
        if (FanFeedUtils.isWebUrl(deepLink)) {
            ExecuteTask task = new ExecuteTask(holder.activity);
            String[] urls = new String[1];
            String rawLink = feedItem.getDeepLink();
            // Normalize a capitalized scheme before loading the link.
            if (!TextUtils.isEmpty(rawLink) && rawLink.startsWith("Http")) {
                deepLink = rawLink.replaceFirst("Http", "http");
            } else {
                deepLink = rawLink;
            }

            urls[0] = deepLink;
            task.execute(urls);
        } else if (FanFeedUtils.isDeepLink(deepLink)) {
            // The link is parsed with parseDeepLink2 and dispatched on the holder's context with
            // Source.organic. A link that fails both checks opens nothing.
            DeepLinkParser.dispatchPage2(holder.context, DeepLinkParser.parseDeepLink2(deepLink), Source.organic);
        }
    }

    PostCtaAction(NotzzListViewHolder holder, FeedPostBean feedItem, long postId, boolean flag) {
        this.holder = holder;
        this.feedItem = feedItem;
        this.postId = postId;
        this.flag = flag;
    }
}
