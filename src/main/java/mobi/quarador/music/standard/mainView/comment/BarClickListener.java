/*
 * Click handler for the "my" bar of a post row. It logs a bar-tap event with the post id, its
 * subscriber-only flag and the self audience, then runs the boost action at once when signed in.
 * When signed out it stores that same action as the fragment's userSession callback and opens
 * sign-in, so whoever executes the callback later resumes it. The action shows the subscribe
 * screen for locked posts, and otherwise records a boost event and hands the post and its row to
 * FeedAdapter.boostPost.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import com.talmetec.Audience;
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

final class BarClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    final FeedPostBean post;
    final NotzzListViewHolder holder;

    BarClickListener(FeedAdapter feedAdapter, FeedPostBean feedPostBean, NotzzListViewHolder notzzListViewHolder) {
        adapter = feedAdapter;
        post = feedPostBean;
        holder = notzzListViewHolder;
    }

    @Override
    public final void onClick(View view) {
        SysApplication.getInstance().analytics.logEvent("FeedPostBarTap",
                new EventParams().withPostPosition(post.getPostId().longValue(), post.getSubscriberOnly().booleanValue(), Audience.SELF));

        if (SysApplication.isLoggedIn) {
            runAction();
        } else {
            // Before deferring, 1 is put under key 1 of ConfigStore's state map, the same write
            // the other login-gated taps make.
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
        // Both conditions must hold: a subscriber-only post seen by a subscriber, or any open
        // post, goes on to the boost.
        if (subscriberOnly && notSubscribed) {
            FeedAdapter.onLockedPostClicked(this.post);
            ActivityLauncher.launchActivity(adapter.activity, SubscribeActivity.class, null);
            return;
        }
        AmplitudeTracker.track("sso_Boots_Up_1", "sso_Boots_Up_1");

        adapter.boostPost(holder, post);
    }
}
