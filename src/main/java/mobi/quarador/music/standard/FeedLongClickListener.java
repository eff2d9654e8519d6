/*
 * Long-press handler that offers to delete a post. Signed-in users get the delete confirmation at
 * once. Guests have the same call stored as the activity's pendingAction and are sent to login
 * with the TYPE_FANFEED entry type.
 */
package mobi.quarador.music.standard;

import android.view.View;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.util.ActivityLauncher;

final class FeedLongClickListener implements View.OnLongClickListener {
    private final FanFeedSingleActivity activity;
    private final FanFeedBean post;

    FeedLongClickListener(FanFeedSingleActivity activity, FanFeedBean post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final boolean onLongClick(View v) {
        FanFeedSingleActivity activity = this.activity;
        FanFeedBean post = this.post;
        
        // Guests are sent through login first; the action runs once they are signed in
        if (SysApplication.loggedIn) {
            activity.confirmDeletePost(post);
        } else {
            // The lambda captures this post, so the deferred confirmation targets the post that
            // was long-pressed even if the activity shows another one later. No callback goes to
            // runWithLogin; the stored pendingAction carries the follow-up.
            activity.pendingAction = () -> activity.confirmDeletePost(post);
            ActivityLauncher.runWithLogin(activity, EntryType.TYPE_FANFEED, null);
        }
        // Returning true consumes the long press, so no ordinary click is delivered for the same
        // touch.
        return true;
    }
}
