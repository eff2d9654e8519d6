/*
 * Long-click listener that asks the single-page activity to show its delete confirmation and
 * returns true, which reports the long click as consumed.
 */
package mobi.quarador.music.standard;

import android.view.View;

/**
 * Shows the delete confirmation on long click.
 */
final class CommentLongClickListener implements View.OnLongClickListener {

    private final NotzzSinglePageActivity activity;

    CommentLongClickListener(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        activity.showDeleteConfirm();
        return true;
    }
}
