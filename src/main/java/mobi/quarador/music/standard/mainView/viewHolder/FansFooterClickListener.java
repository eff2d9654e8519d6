/*
 * Click handler for the fans footer. It toggles a CommentExpander and keeps the footer's label and
 * expanded flag in step. Each click is first logged to Amplitude as a Count event.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.mainView.comment.CommentExpander;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class FansFooterClickListener implements View.OnClickListener {
    private final FansFooterHolder holder;
    private final CommentExpander expander;

    FansFooterClickListener(FansFooterHolder FansFooterHolder, CommentExpander commentExpander) {
        this.holder = FansFooterHolder;
        this.expander = commentExpander;
    }

    @Override
    public final void onClick(View view) {
        FansFooterHolder FansFooterHolder = this.holder;
        CommentExpander commentExpander = this.expander;

        AmplitudeTracker.logEvent("Count");

        // While expanded is true the footer shows see more. The click calls expand, and the footer
        // flips to see less with expanded false only when expand returns false.
        if (FansFooterHolder.expanded) {
            boolean result = commentExpander.expand();

            if (!result) {
                FansFooterHolder.expanded = false;
                FansFooterHolder.messageView.setText(R.string.comment_see_less_fans);
                return;
            }
            return;
        }
        // From the false state, the click collapses the list and resets the label to see more and
        // the flag to true.
        commentExpander.collapse();
        FansFooterHolder.messageView.setText(R.string.comment_see_more_fans);
        FansFooterHolder.expanded = true;
    }
}
