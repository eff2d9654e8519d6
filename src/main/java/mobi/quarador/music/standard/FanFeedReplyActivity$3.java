/*
 * Reacts to boost events for a FanFeedReplyActivity. It shows the progress dialog when the API
 * call starts and clears it on failure or cancel. On success it updates the star display and
 * reopens the boost popup.
 */
package mobi.quarador.music.standard;

import java.util.HashMap;

import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class FanFeedReplyActivity$3 implements BoostListener {
    final FanFeedReplyActivity activity;

    FanFeedReplyActivity$3(FanFeedReplyActivity replyActivity) {
        this.activity = replyActivity;
    }

    @Override
    public void onEvent(BoostEvent boostEvent, HashMap<String, Object> result) {
        switch (boostEvent) {
            default:
                return;
            case onCallApiStart:
                activity.setLoading(true);
                return;
            case onFail:
                // A failure flagged isNoCredit reopens the boost popup, but only when one already
                // exists. onFail then falls into onCancel, so loading is cleared in both cases.
                if ((result != null) && (result.containsKey("isNoCredit")) && (activity.popupWindow != null))
                    activity.showBoostPopup();
            case onCancel:
        }
        activity.setLoading(false);
    }

    @Override
    public void onSuccess(int addedStar) {
        activity.updateStarCount(1);
        activity.setLoading(false);
        activity.showBoostPopup();
    }
}
