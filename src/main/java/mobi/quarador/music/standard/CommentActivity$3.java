package mobi.quarador.music.standard;

import java.util.HashMap;

import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

/**
 * Listener of the free first boost sent from the comment input (CommentBoostClickListener). Like
 * the popup's listeners it shows loading while the call runs, reopens the options on a no-credit
 * failure, and refreshes the star count and list when the boost is done.
 */
final class CommentActivity$3 implements BoostListener {
    final CommentActivity activity;

    CommentActivity$3(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(BoostEvent event, HashMap<String, Object> params) {
        switch (event) {
            case onCallApiStart:
                activity.setLoading(true);
                break;
            case onFail:
                if (params != null && params.containsKey("isNoCredit"))
                    activity.showOptionsPopup();
                // falls through to hide loading
            case onCancel:
                activity.setLoading(false);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(int count) {
        activity.isBoostChanged = true;
        activity.onBoostCompleted();
    }
}
