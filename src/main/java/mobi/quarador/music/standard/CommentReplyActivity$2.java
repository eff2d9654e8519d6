/*
 * Boost listener for a CommentReplyActivity. It shows the activity's loading dialog when the API
 * call starts and hides it on failure or cancel. On success it sets the star count to 1, sets
 * isBoostChanged and reopens the boost menu.
 */
package mobi.quarador.music.standard;

import java.util.HashMap;

import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class CommentReplyActivity$2 implements BoostListener {
    final CommentReplyActivity activity;

    CommentReplyActivity$2(CommentReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(BoostEvent event, HashMap<String, Object> paramList) {
        switch (event) {
            case onCallApiStart:
                activity.showLoading(true);
                break;
            // There is no break here, so after possibly reopening the menu on a no-credit failure,
            // control falls into onCancel and hides the loading dialog.
            case onFail:
                if ((paramList != null) && paramList.containsKey("isNoCredit")) {
                    if (activity.popupWindow != null) activity.showBoostMenu();
                }
            case onCancel:
                activity.showLoading(false);
                break;
        }
    }

    @Override
    public final void onSuccess(int multiple) {
        activity.updateStarCount(1);
        activity.isBoostChanged = true;
        activity.showLoading(false);
        activity.showBoostMenu();
    }
}
