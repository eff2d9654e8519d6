/*
 * Handles the result of FanFeedCommentAdapter.startBoost, a single-star boost, and decides the
 * next step. When the new star count reaches no boost level, the adapter reloads and the last row
 * gets the open panel. Otherwise a boost from the super-star bar continues into the auto-boost
 * confirmation, and one from a comment row reopens that row's panel. Unlike the other boost
 * listeners, onFail here does not fall through into onCancel but hides the loading indicator
 * itself.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import java.util.HashMap;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class SuperStarBoostListener implements BoostListener {
    final FanFeedCommentAdapter adapter;
    final SuperStarBean bean;
    final View optionLayout;
    final View commentLayout;
    /**
     * True when the boost came from the super-star bar; selects the confirmBoost path in
     * onSuccess.
     */
    final boolean fromSuperBar;
    final int position;

    SuperStarBoostListener(FanFeedCommentAdapter adapter, SuperStarBean bean, View optionLayout, View commentLayout, boolean fromSuperBar, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.optionLayout = optionLayout;
        this.commentLayout = commentLayout;
        this.fromSuperBar = fromSuperBar;
        this.position = position;
    }

    @Override
    public void onEvent(BoostEvent boostEvent, HashMap<String, Object> map) {
        switch (boostEvent) {
            case onCallApiStart:
                adapter.activity.showLoading(true);
                return;
            case onFail:
                if (map != null && map.containsKey("isNoCredit")) {
                    adapter.notifyDataSetChanged();
                }
                adapter.activity.showLoading(false);
                return;
            case onCancel:
                adapter.activity.showLoading(false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onSuccess(int newStarCount) {
        adapter.activity.updateStarCount(bean.starCount);
        // The level comes from the post found by FanFeedUtils.findPost and the bean's updated
        // starCount; a level of 0 takes the reload path.
        boolean noCredit = FanFeedUtils.getBoostLevel(FanFeedUtils.findPost(true, bean.postId), bean.userId, bean.starCount) == 0;
        if (noCredit) {
            adapter.reloadData();
            adapter.activity.updateStarCount(bean.starCount);
            adapter.activity.showLoading(false);
            // After the reload, the last row holds the top-ranked shown super star and gets the
            // open panel.
            adapter.activeBoostPosition = adapter.getItemCount() - 1;
            adapter.activity.scrollToComment(adapter.activeBoostPosition);
            adapter.showOptionsFor(optionLayout, commentLayout, bean);
        } else if (fromSuperBar) {
            adapter.confirmBoost(optionLayout, commentLayout, bean, position);
        } else {
            // Marking the position active before showOptionsFor keeps the panel open when the row
            // is rebound later.
            adapter.activeBoostPosition = position;
            adapter.showOptionsFor(optionLayout, commentLayout, bean);
            adapter.activity.scrollToComment(position);
            adapter.activity.showLoading(false);
        }
    }
}
