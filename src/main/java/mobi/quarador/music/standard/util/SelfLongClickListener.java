/*
 * Starts the FanFeedBoostManager's boost counter on the user's own item when it is long-pressed.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

final class SelfLongClickListener implements
                                   View.OnLongClickListener {

    private final FanFeedBoostManager controller;
    private final Context context;

    @Override
    public final boolean onLongClick(final View v) {
        controller.startBoostCounter(context, v);
        // Consumes the long press so no click is delivered for it as well.
        return true;
    }

    SelfLongClickListener(final FanFeedBoostManager controller,
                          final Context context) {
        this.controller = controller;
        this.context = context;
    }
}
