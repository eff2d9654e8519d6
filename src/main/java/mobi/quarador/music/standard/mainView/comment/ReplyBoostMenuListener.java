/*
 * Listens to events for the menu listener that applySuperStarBoost binds on every call. Unlike the
 * other boost listeners, a click falls through to the API-start case so both show loading, and
 * releasing a long press records a separate press event. Failure and cancel hide loading; success
 * shows a toast, refreshes every row and sets isBoostChanged.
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

final class ReplyBoostMenuListener implements BoostListener {
    final CommentReplyAdapter adapter;

    ReplyBoostMenuListener(CommentReplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onEvent(BoostEvent event, HashMap<String, Object> params) {
        switch (event) {
            case onClick: {
                // Only EventParams carries withCommentId; the click then falls through so loading
                // turns on as it does at API start.
                if (params instanceof EventParams) {
                    SysApplication.getInstance().tracker.track("ReplyPortraitBoostMenuItemTap",
                            ((EventParams) params).withCommentId(adapter.comment.getCommentId()));
                }
            }
            // fall through
            case onCallApiStart:
                adapter.activity.showLoading(true);
                break;
            // A no-credit failure rebinds every row, then falls through so loading is hidden as on
            // cancel.
            case onFail:
                if (params != null && params.containsKey("isNoCredit")) {
                    adapter.notifyDataSetChanged();
                }
                // fall through
            case onCancel:
                adapter.activity.showLoading(false);
                break;
            // A purchase success is tracked without touching loading.
            case onIAPSuccess: {
                FanFeedUtils.trackIapSuccess("Reply");
                break;
            }
            // Ending a long press only records the press event; loading is left unchanged.
            case onReleaseLongPress: {
                if (params instanceof EventParams) {
                    SysApplication.getInstance().tracker.track("ReplyPortraitBoostMenuItemPress",
                            ((EventParams) params).withCommentId(adapter.comment.getCommentId()));
                }
                break;
            }
        }
    }

    @Override
    public final void onSuccess(int credit) {
        // Here the toast is shown before the rows are rebound.
        ToastUtils.makeText(adapter.activity, R.string.boost_completed, 0).show();
        adapter.notifyDataSetChanged();
        adapter.activity.isBoostChanged = true;
        adapter.activity.showLoading(false);
    }
}
