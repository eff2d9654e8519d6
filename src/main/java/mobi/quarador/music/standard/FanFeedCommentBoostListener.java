/*
 * Handles boost results and events for the comment screen. On a completed boost it refreshes the
 * star count, redraws only the ranking rows that a better rank affects, shows a toast and reopens
 * the boost popup. During the call it shows and hides the screen's loading dialog.
 */
package mobi.quarador.music.standard;

import android.widget.Toast;

import java.util.HashMap;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class FanFeedCommentBoostListener implements BoostListener {

    final FanFeedCommentActivity activity;

    FanFeedCommentBoostListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    /**
     * newPosition is the entry's 1-based place in superStarList, or 0 if it is not there. Example:
     * old rank 5, new 2 updates rows 1 to 4; old rank 0 updates up to the list's end.
     */
    static void boostCompleted(FanFeedCommentActivity activity) {
        activity.updateStarCount(activity.feed.selfSuperstarCount);
        SuperStarBean starBean = activity.getMyStarBean();
        int originalPosition = starBean.rank;
        int newPosition = activity.feed.superStarList.indexOf(starBean) + 1;
        new StringBuilder("originalRank: ").append(originalPosition).append(", newRank: ").append(newPosition);
        // Reload all if the rank did not improve
        if (originalPosition == 0 || newPosition < originalPosition) {
            activity.commentAdapter.updateRankRange(Math.max(newPosition - 1, 0), originalPosition == 0 ? activity.feed.superStarList.size() - 1 : originalPosition - 1);
        } else {
            activity.commentAdapter.notifyDataSetChanged();
        }
        activity.showLoading(false);
        ToastUtils.makeText(activity, R.string.boost_completed, Toast.LENGTH_SHORT).show();
        activity.showBoostPopup();
    }

    @Override
    public void onSuccess(int result) {
        // Briefly shows 1; boostCompleted then overwrites it with the post's own count.
        activity.updateStarCount(1);
        boostCompleted(activity);
    }

    @Override
    public void onEvent(BoostEvent event, HashMap<String, Object> map) {
        switch (event) {
            case onCallApiStart:
                activity.showLoading(true);
                break;
            case onFail:
            {
                // Reopens the popup only if one exists, then falls through to hide loading.
                if (map != null && map.containsKey("isNoCredit") && activity.commentPopup != null) {
                    activity.showBoostPopup();
                }
            }
            case onCancel:
                activity.showLoading(false);
                break;
            default:
                break;
        }
    }
}
