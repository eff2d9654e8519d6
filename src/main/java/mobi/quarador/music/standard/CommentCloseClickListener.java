/*
 * Click handler that calls toggleVideoZoom(true) on the comment screen it was built with.
 */
package mobi.quarador.music.standard;

import android.view.View;

final class CommentCloseClickListener implements View.OnClickListener {

    private final CommentActivity activity;

    @Override
    public void onClick(View view) {
        activity.toggleVideoZoom(true);
    }

    CommentCloseClickListener(CommentActivity activity) {
        this.activity = activity;
    }
}
