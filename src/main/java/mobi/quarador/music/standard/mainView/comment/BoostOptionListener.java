/*
 * Reacts to boost events from the boost menu shown for a reply writer's portrait, driving the
 * activity's loading indicator and analytics. Failure and cancel clear the loading state, while a
 * tap or the start of an API call sets it. Long-press release and tap events are tracked with the
 * parent comment's id. On success it refreshes the list, updates the shown star count when the
 * boosted writer is the current user, shows a completion toast and rebinds the boost menu on the
 * same layouts.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.util.extendobject.ToastUtils;

final class BoostOptionListener implements BoostListener {
    final SuperStarBean bean;
    final View optionLayout;
    final View commentLayout;
    final FanFeedCommentAdapter2 adapter;

    BoostOptionListener(FanFeedCommentAdapter2 adapter, SuperStarBean bean, View optionLayout, View commentLayout) {
        this.adapter = adapter;
        this.bean = bean;
        this.optionLayout = optionLayout;
        this.commentLayout = commentLayout;
    }

    @Override public void onEvent(BoostEvent event, HashMap<String, Object> params) {
        switch (event) {
            case onFail:
                // A failure whose params hold the isNoCredit key redraws every row, then falls
                // through to clear the loading state.
                if (params != null && params.containsKey("isNoCredit")) {
                    this.adapter.notifyDataSetChanged();
                }
                // falls through
            case onCancel:
                this.adapter.activity.setLoading(false);
                break;
            case onReleaseLongPress:
                // Tracking happens only when the params map is an EventParams. A plain map or null
                // skips analytics.
                if (params instanceof EventParams) {
                    SysApplication.getInstance().analytics.track("FanReplyPortraitBoostMenuItemPress",
                            ((EventParams) params).withCommentId(this.adapter.comment.getCommentId()));
                }
                break;
            case onClick:
                // The tap is tracked, then falls through to onCallApiStart, so it also turns
                // loading on.
                if (params instanceof EventParams) {
                    SysApplication.getInstance().analytics.track("FanReplyPortraitBoostMenuItemTap",
                            ((EventParams) params).withCommentId(this.adapter.comment.getCommentId()));
                }
                // falls through
            case onCallApiStart:
                this.adapter.activity.setLoading(true);
                break;
        }
    }

    @Override public void onSuccess(int imCount) {
        int originalRank = bean.rank;
        int newRank = this.adapter.activity.post.getSuperStars().indexOf(bean) + 1;
        // live update
        this.adapter.notifyDataSetChanged();
        // Only a boost of the current user's own bean changes the star count the activity shows.
        if (bean.userId == SysApplication.currentUserId) {
            this.adapter.activity.updateStarCount(bean.starCount);
        }
        this.adapter.activity.setLoading(false);

        ToastUtils.makeText(
                this.adapter.activity,
                R.string.boost_completed,
                Toast.LENGTH_SHORT).show();

        // Rebinding with the same bean recomputes the available boost counts from its updated star
        // count and keeps the menu on this row.
        this.adapter.showBoostMenu(optionLayout, commentLayout, bean);
    }
}
