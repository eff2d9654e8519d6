/*
 * Toggles the boost menu under a reply writer's portrait when the portrait is tapped. If the menu
 * is visible, it is closed and expandedPosition is cleared. Otherwise, for a writer who is not an
 * artist, a writer with superstars gets the menu opened and the list scrolled to the row. A writer
 * with none who is the current user starts a boost call instead.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import io.swagger.client.fanfeed.model.FanFeedUser;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedBoostManager;

final class SuperStarClickListener implements View.OnClickListener {
    private final View optionLayout;
    private final View commentLayout;
    private final FanFeedUser user;
    private final int position;
    private final SuperStarBean rankInfo;
    private final FanFeedCommentAdapter2 adapter;

    SuperStarClickListener(FanFeedCommentAdapter2 adapter, View optionLayout, View commentLayout, FanFeedUser user, int position, SuperStarBean rankInfo) {
        this.adapter = adapter;
        this.optionLayout = optionLayout;
        this.commentLayout = commentLayout;
        this.user = user;
        this.position = position;
        this.rankInfo = rankInfo;
    }

    @Override
    public void onClick(View v) {
        // The option layout's visibility serves as the open or closed state, so a tap on an open
        // menu only closes it.
        if (optionLayout.getVisibility() == View.VISIBLE) {
            adapter.expandedPosition = -1;
            FanFeedBoostManager.getInstance().hideButtons(optionLayout, commentLayout);
        }
        else if (!user.getIsArtist()) {
            // For example, a non-artist with 2 superstars opens the menu. With 0, only the current
            // user's own reply reaches boostReply, and taps on other writers do nothing.
            if (user.getSuperstarCount().intValue() > 0) {
                adapter.expandedPosition = position;
                adapter.showBoostMenu(optionLayout, commentLayout, rankInfo);
                adapter.activity.scrollToItem(position);
            }
            else if (user.getMemberAppProfileId() == SysApplication.currentUserId) {
                adapter.boostReply(optionLayout, commentLayout, rankInfo, position);
            }
        }
    }
}
