/*
 * Handles a click that boosts a post by exactly one star. If no BoostManager scheduler is set, it
 * reports the click with option "one" and then asks the BoostManager to boost by 1, passing no
 * message.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import com.talmetec.EventParams;

final class BoostOneListener implements View.OnClickListener {

    private final BoostManager controller;
    private final BoostListener listener;
    private final SuperStarBean user;
    private final Context context;

    @Override
    final public void onClick(View v) {
        // While a scheduler is set, the click is dropped without an event or a boost.
        if (BoostManager.scheduler == null) {
            listener.onEvent(BoostEvent.onClick,
                       new EventParams().withPostId(user.postId)
                                        .withTarget(FanFeedUtils.toTarget(1))
                                        .withOptionName("one"));
            // The amount is fixed at 1, matching the target reported above, and null is passed
            // where the other listeners pass the message text.
            controller.boost(context, user, 1, null, listener);
        }
    }

    BoostOneListener(final BoostManager controller,
                     final BoostListener listener,
                     final SuperStarBean user,
                     final Context context) {
        this.controller = controller;
        this.listener = listener;
        this.user = user;
        this.context = context;
    }
}
