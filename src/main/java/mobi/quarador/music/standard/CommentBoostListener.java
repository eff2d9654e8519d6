/*
 * Boost listener that shows the loading dialog while a boost call runs, shows the options popup
 * again after a failed boost with no credit, and refreshes the activity's star count and list on
 * success.
 */
package mobi.quarador.music.standard;

import java.util.HashMap;

import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class CommentBoostListener implements BoostListener {
    final CommentActivity activity;

    CommentBoostListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(BoostEvent event, HashMap<String, Object> extras) {
        switch (event) {
            case onCallApiStart:
                this.activity.setLoading(true);
                break;
            case onFail:
                // Reopens the options only if one was created before. onFail falls through to
                // onCancel, so loading is hidden either way.
                if (extras != null && extras.containsKey("isNoCredit") && this.activity.optionsPopup != null) {
                    this.activity.showOptionsPopup();
                }
            case onCancel:
                this.activity.setLoading(false);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(int starCount) {
        // The count of 1 shown here is replaced right away by onBoostCompleted, which reads the
        // post's own boost count.
        this.activity.updateStarCount(1);
        this.activity.onBoostCompleted();
    }
}
