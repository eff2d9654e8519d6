/*
 * Click handler that toggles a reply row's superstar boost options and records in the adapter's
 * superStarPosition which row, if any, has them open.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import io.swagger.client.feed.model.FeedReply;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedBoostManager;

/**
 * Tapping the portrait of a superstar's reply on an artist post: an open boost option row closes,
 * otherwise this row's options open (showSuperStarOption scrolls to it).
 */
final class SuperStarTapListener implements View.OnClickListener {
    /**
     * These row values are captured at construction, so a holder rebound to another row needs a
     * new listener.
     */
    private final CommentReplyAdapter adapter;
    private final FeedReply reply;
    private final View optionView;
    private final View commentView;
    private final int position;
    private final SuperStarBean boostUser;

    SuperStarTapListener(CommentReplyAdapter adapter, FeedReply reply, View optionView, View commentView, int position, SuperStarBean boostUser) {
        this.adapter = adapter;
        this.reply = reply;
        this.optionView = optionView;
        this.commentView = commentView;
        this.position = position;
        this.boostUser = boostUser;
    }

    @Override
    public void onClick(View view) {
        // The option view's visibility decides the toggle. If it is visible, it closes and
        // superStarPosition resets to -1. If it is hidden, this row's position is stored before
        // the options are shown.
        if (optionView.getVisibility() == View.VISIBLE) {
            adapter.superStarPosition = -1;
            FanFeedBoostManager.hideButtons(optionView, commentView);
        } else {
            adapter.superStarPosition = position;
            adapter.showSuperStarOption(optionView, commentView, boostUser, position);
        }
    }
}
