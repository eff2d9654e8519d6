/*
 * Relays boost events from the purchase option of a super star's boost panel, which showOptionsFor
 * attaches only when FanFeedUtils.getUserCredits() is above zero. A click logs an analytics event
 * and shows the loading indicator; failure and cancellation hide it, with a full refresh first
 * when the failure map carries isNoCredit. On success the adapter re-ranks the thread and then
 * rebinds the same panels so the options reflect the new star count.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import java.util.HashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class PortraitBoostIapListener implements BoostListener {
    final FanFeedCommentAdapter adapter;
    final SuperStarBean bean;
    final View optionLayout;
    final View commentLayout;

    PortraitBoostIapListener(FanFeedCommentAdapter adapter, SuperStarBean bean, View optionLayout, View commentLayout) {
        this.adapter = adapter;
        this.bean = bean;
        this.optionLayout = optionLayout;
        this.commentLayout = commentLayout;
    }

    @Override
    public void onEvent(BoostEvent boostEvent, HashMap<String, Object> map) {
        switch (boostEvent) {
            // Logged under the same tap event name as the other portrait listeners.
            case onClick:
                SysApplication.getInstance().analytics.logEvent("FanCommentPortraitBoostMenuItemTap", map);
                adapter.activity.showLoading(true);
                return;
            case onReleaseLongPress:
            case onCallApiStart:
            default:
                return;
            // Falls through into onCancel so every failure hides the loading indicator.
            case onFail:
                if (map != null && map.containsKey("isNoCredit")) {
                    adapter.notifyDataSetChanged();
                }
            case onCancel:
                adapter.activity.showLoading(false);
                return;
        }
    }

    @Override
    public void onSuccess(int newStarCount) {
        // onBoostCompleted runs first so showOptionsFor computes the boost level from the updated
        // counts.
        adapter.onBoostCompleted(bean);
        adapter.showOptionsFor(optionLayout, commentLayout, bean);
    }
}
