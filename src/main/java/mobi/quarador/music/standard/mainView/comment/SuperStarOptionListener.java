/*
 * Waits on the boost API call that showBoostDialog starts, toggling loading as the call starts,
 * fails or is cancelled. On success it updates the activity's star count, marks the row as the
 * super star position, rebinds the list and opens the option menu on the captured views.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import java.util.HashMap;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class SuperStarOptionListener implements BoostListener {
    final CommentReplyAdapter adapter;
    final SuperStarBean user;

    final int position;
    final View optionLayout;
    final View commentLayout;

    SuperStarOptionListener(CommentReplyAdapter adapter, SuperStarBean user, int position, View optionLayout, View commentLayout) {
        this.adapter = adapter;
        this.user = user;
        this.position = position;
        this.optionLayout = optionLayout;
        this.commentLayout = commentLayout;
    }

    @Override
    public final void onEvent(BoostEvent event, HashMap<String, Object> params) {
        switch (event) {
            // Only these three events are handled; any other event is ignored.
            case onCallApiStart:
                adapter.activity.showLoading(true);
                break;
            case onFail:
                // A no-credit failure rebinds all rows, then falls through to hide loading.
                if (params != null && params.containsKey("isNoCredit")) {
                    adapter.notifyDataSetChanged();
                }
                // fall through
            case onCancel:
                adapter.activity.showLoading(false);
                break;
        }
    }

    @Override
    public final void onSuccess(int credit) {
        int starCount = user.starCount;
        adapter.activity.updateStarCount(starCount);
        adapter.activity.isBoostChanged = true;
        // The position is stored before the rebind, so onBindItemHolder matches it and keeps this
        // row's option menu open instead of hiding it.
        adapter.superStarPosition = position;
        adapter.notifyDataSetChanged();
        adapter.showSuperStarOption(optionLayout, commentLayout, user, position);
        adapter.activity.scrollToItem(position);

        //Amplitude
        AmplitudeTracker.track("sso_Status", "Success");
        // Both analytics values are fixed strings, and flush sends the queued events.
        AmplitudeTracker.track("sso_Total_of_heart", "0");
        AmplitudeTracker.flush();

        adapter.activity.showLoading(false);
    }
}
