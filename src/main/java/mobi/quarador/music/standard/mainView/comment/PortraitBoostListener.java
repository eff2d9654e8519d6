/*
 * Relays boost events from the main boost button of a super star's panel, which showOptionsFor
 * always attaches. Unlike the tap and purchase listeners, it also logs long-press releases and
 * shows the loading indicator when the API call starts. Success re-ranks via the adapter and
 * rebinds the same panels.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import java.util.HashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class PortraitBoostListener implements BoostListener {
    final FanFeedCommentAdapter adapter;
    final SuperStarBean bean;
    final View optionLayout;
    final View commentLayout;

    PortraitBoostListener(FanFeedCommentAdapter adapter, SuperStarBean bean, View optionLayout, View commentLayout) {
        this.adapter = adapter;
        this.bean = bean;
        this.optionLayout = optionLayout;
        this.commentLayout = commentLayout;
    }

    @Override
    public void onEvent(BoostEvent boostEvent, HashMap<String, Object> map) {
        switch (boostEvent) {
            // No return here: a click logs the tap event and then falls into onCallApiStart to
            // show the loading indicator.
            case onClick:
                SysApplication.getInstance().analytics.logEvent("FanCommentPortraitBoostMenuItemTap", map);
            case onCallApiStart:
                adapter.activity.showLoading(true);
                return;
            default:
                return;
            // A long-press release only logs; the loading indicator is left as it is.
            case onReleaseLongPress:
                SysApplication.getInstance().analytics.logEvent("FanCommentPortraitBoostMenuItemPress", map);
                return;
            // Falls through into onCancel, so any failure hides the loading indicator, after a
            // full refresh when the map has the isNoCredit key.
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
        // onBoostCompleted runs first so the rebound panels see the new rank and star count.
        adapter.onBoostCompleted(bean);
        adapter.showOptionsFor(optionLayout, commentLayout, bean);
    }
}
