/*
 * Handles a tap on a comment's portrait by logging an analytics event that classifies the comment,
 * then either toggling the comment's option panel or starting a boost. Every input is fixed when
 * the listener is created, so one instance serves one bound row. The only adapter state it writes
 * is selectedPosition, which it sets before asking the adapter or FanFeedBoostManager to change
 * the views.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import io.swagger.client.feed.model.FeedComment;

import com.talmetec.BoostType;
import com.talmetec.EventParams;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedBoostManager;

final class CommentClickListener2 implements View.OnClickListener {
    private final CommentAdapter mAdapter;
    private final FeedComment mComment;
    private final boolean mIsAdmin;
    private final boolean mShowOptions;
    private final boolean mCanBoost;
    private final View mOptionView;
    private final View mItemView;
    private final int mPosition;
    private final SuperStarBean mItem;

    CommentClickListener2(CommentAdapter adapter, FeedComment comment, boolean isAdmin, boolean showOptions,
            boolean canBoost, View optionView, View itemView, int position, SuperStarBean item) {
        mAdapter = adapter;
        mComment = comment;
        mIsAdmin = isAdmin;
        mShowOptions = showOptions;
        mCanBoost = canBoost;
        mOptionView = optionView;
        mItemView = itemView;
        mPosition = position;
        mItem = item;
    }

    @Override
    public void onClick(View v) {
        // The type name is chosen in order: admin wins; otherwise "unboosted" only when both
        // showOptions and canBoost are false; any other case is "boosted". For example,
        // isAdmin=false, showOptions=false, canBoost=true gives boosted.
        SysApplication.getInstance().analytics.logEvent("CommentPortraitTap",
                new EventParams()
                        .withPostId(mAdapter.post.getPostId())
                        .withCommentId(mComment.getCommentId())
                        .withTypeName(mIsAdmin ? BoostType.admin.toString() :
                                (!mShowOptions && !mCanBoost) ? BoostType.unboosted.toString() : BoostType.boosted.toString())
        );

        // showOptions takes precedence over canBoost; when both are false the tap only logs the
        // event.
        if (mShowOptions) {
            if (mOptionView.getVisibility() == View.VISIBLE) {
                // -1 marks that no row is selected, so the adapter's idea of the open panel
                // matches the hidden views.
                mAdapter.selectedPosition = -1;
                FanFeedBoostManager.getInstance().hideButtons(mOptionView, mItemView);
            } else {
                // The selection is recorded before the options are shown, so the adapter already
                // knows which row owns the panel.
                mAdapter.selectedPosition = mPosition;
                mAdapter.showOptionsFor(mOptionView, mItemView, mItem, mPosition);
            }
        } else if (mCanBoost) {
            mAdapter.startBoost(mOptionView, mItemView, mItem, mPosition, false);
        }
    }
}
