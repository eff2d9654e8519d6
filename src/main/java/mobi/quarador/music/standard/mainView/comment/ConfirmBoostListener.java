/*
 * Listens for boost events on the confirm button, which showBoostMenu binds only when
 * calcBoostCount gives a positive count. Like the other boost listeners it toggles the activity's
 * loading indicator, but its tap case sets loading directly and it ignores long-press and
 * API-start events. A successful boost redraws the list, syncs the current user's star count,
 * shows a toast and rebinds the boost menu.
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

final class ConfirmBoostListener implements BoostListener {
    final SuperStarBean bean;
    final View optionLayout;
    final View commentLayout;
    final FanFeedCommentAdapter2 adapter;

    ConfirmBoostListener(FanFeedCommentAdapter2 adapter, SuperStarBean bean, View optionLayout, View commentLayout) {
        this.adapter = adapter;
        this.bean = bean;
        this.optionLayout = optionLayout;
        this.commentLayout = commentLayout;
    }

    @Override public void onEvent(BoostEvent event, HashMap<String, Object> params) {
        switch (event) {
            case onFail:
                // When isNoCredit is present in a failure's params, the list is fully redrawn
                // before the shared loading reset.
                if (params != null && params.containsKey("isNoCredit")) {
                    this.adapter.notifyDataSetChanged();
                }
                // falls through
            case onCancel:
                this.adapter.activity.setLoading(false);
                break;
            case onClick:
                // Only EventParams offers withCommentId for attaching the parent comment's id to
                // the tracked event.
                if (params instanceof EventParams) {
                    SysApplication.getInstance().analytics.track("FanReplyPortraitBoostMenuItemTap",
                            ((EventParams) params).withCommentId(this.adapter.comment.getCommentId()));
                }
                this.adapter.activity.setLoading(true);
                break;
        }
    }

    @Override public void onSuccess(int imCount) {
        int originalRank = bean.rank;
        int newRank = this.adapter.activity.post.getSuperStars().indexOf(bean) + 1;
        // live update
        this.adapter.notifyDataSetChanged();
        if (bean.userId == SysApplication.currentUserId) {
            this.adapter.activity.updateStarCount(bean.starCount);
        }
        this.adapter.activity.setLoading(false);

        ToastUtils.makeText(
                this.adapter.activity,
                R.string.boost_completed,
                Toast.LENGTH_SHORT).show();

        // This recomputes the boost counts from the bean's updated star count and keeps the menu
        // open on the same row.
        this.adapter.showBoostMenu(optionLayout, commentLayout, bean);
    }
}
