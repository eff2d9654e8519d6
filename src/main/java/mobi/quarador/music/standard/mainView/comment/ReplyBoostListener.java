/*
 * Listens to events for the boost listener that applySuperStarBoost creates only when the boost
 * cost is positive. Clicks are tracked with the header comment's id and show loading; failure and
 * cancel hide it. Success refreshes the list, sets isBoostChanged on the activity, shows a
 * completion toast and hides loading.
 */
package mobi.quarador.music.standard.mainView.comment;

import quarador.android.a601nikitamirzani.R;

import java.util.HashMap;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class ReplyBoostListener implements BoostListener {
    final CommentReplyAdapter adapter;

    ReplyBoostListener(CommentReplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onEvent(BoostEvent event, HashMap<String, Object> params) {
        switch (event) {
            case onClick: {
                // withCommentId exists only on EventParams, so other maps skip tracking but
                // loading still turns on.
                if (params instanceof EventParams) {
                    SysApplication.getInstance().tracker.track("ReplyPortraitBoostMenuItemTap",
                            ((EventParams) params).withCommentId(adapter.comment.getCommentId()));
                }
                adapter.activity.showLoading(true);
                break;
            }
            case onFail: {
                // Only a failure flagged with isNoCredit rebinds the rows; every failure then
                // falls through to hide loading like a cancel.
                if (params != null && params.containsKey("isNoCredit")) {
                    adapter.notifyDataSetChanged();
                }
            }
            // fall through
            case onCancel:
                adapter.activity.showLoading(false);
                break;
            // A completed in-app purchase is tracked under "Reply" with no change to loading.
            case onIAPSuccess: {
                FanFeedUtils.trackIapSuccess("Reply");
                break;
            }
        }
    }

    @Override
    public final void onSuccess(int credit) {
        // All rows are rebound so any row showing boost state is redrawn.
        adapter.notifyDataSetChanged();
        adapter.activity.isBoostChanged = true;
        ToastUtils.makeText(adapter.activity, R.string.boost_completed, 0).show();
        adapter.activity.showLoading(false);
    }
}
