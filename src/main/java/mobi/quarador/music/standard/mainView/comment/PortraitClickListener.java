/*
 * Click handler for a post's artist avatar. It logs a portrait-tap event with the post id and lock
 * flag. Signed in, it runs its action at once; signed out, it puts 1 under key 1 of ConfigStore's
 * state map, parks the action as the fragment's userSession callback and starts sign-in. The
 * action sends a non-subscriber on a subscriber-only post to the subscribe screen, and otherwise
 * calls FeedAdapter.boostPost with this post and row, with no extra tracking.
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
import mobi.quarador.music.standard.util.config.ConfigStore;

final class PortraitClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    final FeedPostBean post;
    final NotzzListViewHolder holder;

    PortraitClickListener(FeedAdapter feedAdapter, FeedPostBean feedPostBean, NotzzListViewHolder notzzListViewHolder) {
        adapter = feedAdapter;
        post = feedPostBean;
        holder = notzzListViewHolder;
    }

    @Override
    public final void onClick(View view) {
        SysApplication.getInstance().analytics.logEvent("FeedPostPortraitTap",
                new EventParams().withPostId(post.getPostId().longValue()).withLock(post.getSubscriberOnly().booleanValue()));

        if (SysApplication.isLoggedIn) {
            runAction();
        } else {
            ConfigStore.getInstance().stateMap.put(1, 1);
            // The callback calls runAction on this listener, so the post and row caught at bind
            // time are the ones handed on after sign-in; boostPost then swaps them for the
            // reloaded ones.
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
    }
}
