/*
 * Starts the BoostManager's animation on a friend item when it is long-pressed.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

final class FriendLongClickListener implements
                                    View.OnLongClickListener {

    private final BoostManager controller;
    private final Context context;

    @Override
    public final boolean onLongClick(final View v) {
        controller.startAnimation(context, v);
        // Returning true marks the long press as handled, so the view does not also fire a click
        // for the same press.
        return true;
    }

    FriendLongClickListener(final BoostManager controller,
                            final Context context) {
        this.controller = controller;
        this.context = context;
    }
}
