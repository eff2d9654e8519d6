/*
 * Handles the events of the boost API call that the adapter's boostReply starts for one reply row.
 * Until the call finishes it only manages the loading indicator. On success it updates the star
 * count, records this row as expanded, opens its boost menu and scrolls the activity to it, using
 * the position captured when the call began.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import java.util.HashMap;

import mobi.quarador.music.standard.FanFeedReplyActivity;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class ReplyBoostCallListener implements BoostListener {
    final SuperStarBean bean;
    final View optionLayout;
    final View commentLayout;
    final int position;
    final FanFeedCommentAdapter2 adapter;

    ReplyBoostCallListener(FanFeedCommentAdapter2 adapter, SuperStarBean bean, int position, View optionLayout, View commentLayout) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
        this.optionLayout = optionLayout;
        this.commentLayout = commentLayout;
    }

    @Override public void onEvent(BoostEvent event, HashMap<String, Object> params) {
        FanFeedReplyActivity activity = this.adapter.activity;
        switch (event) {
            // A failure without credit redraws all rows, then falls through to the cancel path to
            // stop loading.
            case onFail:
                if (params != null && params.containsKey("isNoCredit")) {
                    this.adapter.notifyDataSetChanged();
                }
                // falls through
            case onCancel:
                activity.setLoading(false);
                break;
            case onCallApiStart:
                activity.setLoading(true);
                break;
        }
    }

    @Override public void onSuccess(int imCount) {
        // Unlike the other boost listeners, this updates the star count whoever the bean's user
        // is.
        this.adapter.activity.updateStarCount(bean.starCount);
        // This is set before showBoostMenu so that later rebinds of this row keep the menu open.
        this.adapter.expandedPosition = position;
        this.adapter.showBoostMenu(optionLayout, commentLayout, bean);
        this.adapter.activity.scrollToItem(position);
        this.adapter.activity.setLoading(false);
    }
}
