/*
 * Click listener that holds the single-page activity and, on any click, asks it to show the boost
 * dialog; the clicked view is not used.
 */
package mobi.quarador.music.standard;

import android.view.View;

/**
 * Shows the boost dialog on click.
 */
final class ActionClickListener implements View.OnClickListener {

    private final NotzzSinglePageActivity activity;

    ActionClickListener(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showBoostDialog();
    }
}
