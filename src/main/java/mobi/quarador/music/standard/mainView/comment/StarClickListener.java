/*
 * Click handler for a post's like area. It logs a star-tap event with the post id, the lock flag
 * and the viewer's boost count, which is 0 when the post has no "me" entry. Signed in, it runs its
 * action now; signed out, it writes 1 under key 1 of ConfigStore's state map, parks the action as
 * the fragment's userSession callback and starts sign-in. The action sends locked posts to the
 * subscribe screen, and otherwise calls boostPost and then records a comment-star event.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import com.talmetec.EventParams;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.config.ConfigStore;

final class StarClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    final FeedPostBean post;
    final NotzzListViewHolder holder;

    StarClickListener(FeedAdapter feedAdapter, FeedPostBean feedPostBean, NotzzListViewHolder notzzListViewHolder) {
        adapter = feedAdapter;
        post = feedPostBean;
        holder = notzzListViewHolder;
    }

    @Override
    public final void onClick(View view) {
        SysApplication.getInstance().analytics.logEvent("FeedPostStarTap",
                new EventParams().withPostBoostCount(post.getPostId().longValue(), post.getSubscriberOnly().booleanValue(),
                        post.getMe() != null ? post.getMe().getBoosted().intValue() : 0));

        if (SysApplication.isLoggedIn) {
            runAction();
        } else {
            ConfigStore.getInstance().stateMap.put(1, 1);
            adapter.fragment.userSession = new AppCallback() {
                public final void execute() {
                    runAction();
                }
            };
            ActivityLauncher.runWithLogin(adapter.activity, EntryType.TYPE_FEED_CONTENT, null);
        }
    }

    final void runAction() {
        boolean subscriberOnly = post.getSubscriberOnly();
        boolean notSubscribed = SysApplication.getInstance().isNotSubscribed();
        if (subscriberOnly && notSubscribed) {
            FeedAdapter.onLockedPostClicked(this.post);
            ActivityLauncher.launchActivity(adapter.activity, SubscribeActivity.class, null);
            return;
        }
        adapter.boostPost(holder, post);
        // Recorded after boostPost returns, so it is logged whether boostPost called the API or
        // opened the popup, but never for a locked post.
        AmplitudeTracker.track("sso_Comment_Star", "sso_Comment_Star");
    }
}
