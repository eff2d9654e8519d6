/*
 * Listens to events for the fallback listener that applySuperStarBoost hands to
 * BoostManager.bindButtons when the boost limit is positive. A click is tracked and turns loading
 * on; failure or cancel turns it off, and a completed in-app purchase is only tracked. Success
 * refreshes every row, sets the activity's isBoostChanged and shows a completion toast.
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

final class ReplyBoostFallbackListener implements BoostListener {
    final CommentReplyAdapter adapter;

    ReplyBoostFallbackListener(CommentReplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onEvent(BoostEvent event, HashMap<String, Object> params) {
        switch (event) {
            case onClick: {
                // Tracking needs EventParams for withCommentId; loading is shown either way.
                if (params instanceof EventParams) {
                    SysApplication.getInstance().tracker.track("ReplyPortraitBoostMenuItemTap",
                            ((EventParams) params).withCommentId(adapter.comment.getCommentId()));
                }
                adapter.activity.showLoading(true);
                break;
            }
            case onFail: {
                // A no-credit failure rebinds all rows before falling through to hide loading;
                // other failures only hide it.
                if (params != null && params.containsKey("isNoCredit")) {
                    adapter.notifyDataSetChanged();
                }
            }
            // fall through
            case onCancel:
                adapter.activity.showLoading(false);
                break;
            // A purchase success is only tracked and leaves the loading indicator as it is.
            case onIAPSuccess: {
                FanFeedUtils.trackIapSuccess("Reply");
                break;
            }
        }
    }

    @Override
    public final void onSuccess(int credit) {
        adapter.notifyDataSetChanged();

        adapter.activity.isBoostChanged = true;
        ToastUtils.makeText(adapter.activity, R.string.boost_completed, 0).show();
        adapter.activity.showLoading(false);
    }
}
