/*
 * Receives the progress of an auto-boost started by FanFeedCommentAdapter.confirmBoost and keeps
 * the adapter's boost panel and loading indicator in step with it. The adapter, row position,
 * super star and its two panel views are captured when the listener is built, so every callback
 * acts on that one row. Failure and cancellation both leave the captured row marked as the active
 * boost row. Success rebuilds the data and moves the active row to the last one in the list.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import quarador.android.a601nikitamirzani.R;

import java.util.HashMap;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class AutoBoostListener implements BoostListener {
    final FanFeedCommentAdapter adapter;
    /**
     * Adapter row of the boosted item when the listener was built; it is not looked up again if
     * rows later move.
     */
    final int position;
    final SuperStarBean bean;
    final View optionLayout;
    final View commentLayout;

    AutoBoostListener(FanFeedCommentAdapter adapter, int position, SuperStarBean bean, View optionLayout, View commentLayout) {
        this.adapter = adapter;
        this.position = position;
        this.bean = bean;
        this.optionLayout = optionLayout;
        this.commentLayout = commentLayout;
    }

    @Override
    public void onEvent(BoostEvent boostEvent, HashMap<String, Object> map) {
        switch (boostEvent) {
            // Clicks and long-press releases are ignored here; only API progress and the outcome
            // change the view.
            case onClick:
            case onReleaseLongPress:
            default:
                return;
            case onCallApiStart:
                adapter.activity.showLoading(true);
                return;
            // A failure falls through into the onCancel branch after the optional full refresh, so
            // the row is reopened and loading hidden either way; the isNoCredit key is tested only
            // for presence, not value.
            case onFail:
                if (map != null && map.containsKey("isNoCredit")) {
                    adapter.notifyDataSetChanged();
                }
            case onCancel:
                // Marking the captured position active before notifyItemChanged makes
                // onBindViewHolder show the option panel on that row again.
                adapter.activeBoostPosition = position;
                adapter.notifyItemChanged(position);
                adapter.activity.showLoading(false);
                return;
        }
    }

    @Override
    public void onSuccess(int newStarCount) {
        // Rows 1..n are comments, so a position above comments.size() is the bar or a super-star
        // row; with 5 comments, position 7 rebuilds only the super stars and position 3 reloads
        // everything.
        if (position > adapter.comments.size()) {
            adapter.refreshSuperStarBeans();
        } else {
            adapter.reloadData();
        }
        // Passes the bean's own starCount, not newStarCount.
        adapter.activity.updateStarCount(bean.starCount);
        adapter.activity.showLoading(false);
        ToastUtils.makeText(adapter.activity, R.string.boost_completed, 0).show();
        // The last row holds the top-ranked shown super star, because super stars are stored in
        // reverse rank order; that row gets the open boost panel.
        adapter.activeBoostPosition = adapter.getItemCount() - 1;
        adapter.activity.scrollToComment(adapter.activeBoostPosition);
        adapter.showOptionsFor(optionLayout, commentLayout, bean);
    }
}
