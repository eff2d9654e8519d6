/*
 * Handles a click that boosts a post to the top, with a message that depends on whether the post
 * belongs to the current user. If no BoostManager scheduler is set, it reports the click with
 * option "top" and then asks the BoostManager to boost by the stored amount with that message.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;
import com.talmetec.EventParams;

final class BoostToFirstListener implements View.OnClickListener {

    private final BoostManager controller;
    private final BoostListener listener;
    private final SuperStarBean user;
    private final int amount;
    private final Context context;
    private final String friendName;

    @Override
    public final void onClick(View v) {
        // Nothing happens while a scheduler is set.
        if (BoostManager.scheduler == null) {
            // The target is computed from the raw amount, not from the amount times ten shown in
            // the message.
            listener.onEvent(BoostEvent.onClick,
                       new EventParams().withPostId(user.postId)
                                        .withTarget(FanFeedUtils.toTarget(amount))
                                        .withOptionName("top"));
            // The number shown to the user is amount * 10, so an amount of 3 puts 30 into the
            // template; the self template is used when the post owner's id equals the current
            // user's, otherwise the friend template also gets friendName.
            String msg = user.userId == SysApplication.currentUserId
                            ? String.format(context.getString(R.string.boost_self_to_first),
                                            amount * 10)
                            : String.format(context.getString(R.string.boost_friend_to_first),
                                            amount * 10,
                                            friendName);
            controller.boost(context, user, amount, msg, listener);
        }
    }

    BoostToFirstListener(final BoostManager controller,
                         final BoostListener listener,
                         final SuperStarBean user,
                         final int amount,
                         final Context context,
                         final String friendName) {
        this.controller = controller;
        this.listener = listener;
        this.user = user;
        this.amount = amount;
        this.context = context;
        this.friendName = friendName;
    }
}
