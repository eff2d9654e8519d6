/*
 * Toggles the boost options panel for one comment row. If the detail view is showing, it sets the
 * panel's active position to -1 and hides both views through FanFeedBoostManager. Otherwise it
 * records this row as active, shows the options for the captured SuperStarBean and scrolls the
 * activity to the row.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedBoostManager;

final class PanelToggleListener implements View.OnClickListener {
    private final FanFeedCommentAdapter panel;
    private final View detailView;
    private final View actionView;
    private final int position;
    private final SuperStarBean state;

    @Override
    public final void onClick(View view) {
        FanFeedCommentAdapter panel = this.panel;
        View detailView = this.detailView;
        View actionView = this.actionView;
        int position = this.position;
        SuperStarBean state = this.state;
        // 0 is View.VISIBLE; a panel that is invisible or gone counts as closed, so the tap opens
        // it.
        if (detailView.getVisibility() == 0) {
            panel.activeBoostPosition = -1;
            FanFeedBoostManager.getInstance();
            FanFeedBoostManager.hideButtons(detailView, actionView);
            return;
        }
        panel.activeBoostPosition = position;
        panel.showOptionsFor(detailView, actionView, state);
        panel.activity.scrollToComment(position);
    }

    PanelToggleListener(FanFeedCommentAdapter panel, View detailView, View actionView, int position, SuperStarBean state) {
        this.panel = panel;
        this.detailView = detailView;
        this.actionView = actionView;
        this.position = position;
        this.state = state;
    }
}
