/*
 * Long-press handler on a fan-feed post that starts the delete confirmation. If the user is not
 * logged in, it sends them through login first. It returns true to consume the long press, so
 * Android does not also fire a click when the finger lifts.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FanFeedBean;
import mobi.quarador.music.standard.util.ActivityLauncher;

final class PostLongClickListener implements View.OnLongClickListener {
    private final FanFeedHolder holder;
    private final FanFeedBean post;

    PostLongClickListener(FanFeedHolder FanFeedHolder, FanFeedBean fanFeedBean) {
        this.holder = FanFeedHolder;
        this.post = fanFeedBean;
    }

    @Override
    public final boolean onLongClick(View view) {
        FanFeedHolder FanFeedHolder = this.holder;
        FanFeedBean fanFeedBean = this.post;
        // A logged-in user goes straight to the holder's delete confirmation.
        if (SysApplication.isLoggedIn) {
            FanFeedHolder.confirmDelete(fanFeedBean);
        } else {
            // Delete is offered again once the user has logged in
            FanFeedHolder.adapter.fragment.pendingLogin = () -> FanFeedHolder.confirmDelete(fanFeedBean);
            // The pending lambda is stored on the fragment before login starts. It captures this
            // holder and post as they were at the time of the press.
            ActivityLauncher.runWithLogin(FanFeedHolder.context, EntryType.TYPE_FANFEED, null);
        }
        return true;
    }
}
