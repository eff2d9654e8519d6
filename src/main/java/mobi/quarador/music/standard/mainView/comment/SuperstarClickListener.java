/*
 * Handles a tap on a user's superstar control in a comment row. An open detail view is closed
 * first, clearing the active position, whoever the user is. Otherwise artists get no action. A
 * non-artist with a positive superstar count opens the options panel and scrolls to the row. A
 * non-artist with no stars starts a boost only when the captured feedId equals the current user's
 * id.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import io.swagger.client.fanfeed.model.FanFeedUser;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedBoostManager;

final class SuperstarClickListener implements View.OnClickListener {
    private final FanFeedCommentAdapter panel;
    private final View detailView;
    private final View actionView;
    private final FanFeedUser user;
    private final int position;
    private final SuperStarBean state;
    private final long feedId;

    @Override
    public final void onClick(View view) {
        FanFeedCommentAdapter panel = this.panel;
        View detailView = this.detailView;
        View actionView = this.actionView;
        FanFeedUser user = this.user;
        int position = this.position;
        SuperStarBean state = this.state;
        long feedId = this.feedId;
        if (detailView.getVisibility() == 0) {
            panel.activeBoostPosition = -1;
            FanFeedBoostManager.getInstance();
            FanFeedBoostManager.hideButtons(detailView, actionView);
        } else if (!user.getIsArtist()) {
            // getSuperstarCount() is unboxed, so a null count throws here; zero or a negative
            // count falls through to the id check.
            if (user.getSuperstarCount().intValue() > 0) {
                panel.activeBoostPosition = position;
                panel.showOptionsFor(detailView, actionView, state);
                panel.activity.scrollToComment(position);
            } else if (feedId == SysApplication.currentUserId) {
                // Starts the boost directly without showing the options panel first; the last
                // argument is passed as false.
                panel.startBoost(detailView, actionView, state, position, false);
            }
        }
    }

    SuperstarClickListener(FanFeedCommentAdapter panel, View detailView, View actionView, FanFeedUser user, int position, SuperStarBean state, long feedId) {
        this.panel = panel;
        this.detailView = detailView;
        this.actionView = actionView;
        this.user = user;
        this.position = position;
        this.state = state;
        this.feedId = feedId;
    }
}
