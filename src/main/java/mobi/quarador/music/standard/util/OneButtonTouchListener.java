/*
 * Ends a long-press count on the inline one-star button. When the finger lifts or the gesture is
 * cancelled while the counter runs, it stops and clears the timer. It then shows a confirm dialog
 * with the counted stars, and CancelableConfirmListener handles the answer.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class OneButtonTouchListener implements View.OnTouchListener {

    final FanFeedBoostManager manager;
    final Context context;
    final SuperStarBean fanFeed;
    final BoostListener listener;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Actions 1 and 3 are MotionEvent.ACTION_UP and ACTION_CANCEL. Any other action does
            // nothing here.
            case 1:
            case 3:
                // A null timer means no counter is running, so a release without a count shows no
                // dialog.
                if (FanFeedBoostManager.boostTimer != null) {
                    FanFeedBoostManager.boostTimer.shutdownNow();
                    FanFeedBoostManager.boostTimer = null;
                    // When the target is the current profile, the text takes the count and
                    // currency. Otherwise the friend text also takes the user name.
                    DialogUtil.showConfirmDialogWithTitle(context, null, fanFeed.userId == SysApplication.currentProfileId
                                    ? String.format(context.getString(R.string.BoostConfirmDBText)
                            , manager.boostStarCount, context.getString(R.string.CurrencySuperstar))
                                    : String.format(context.getString(R.string.BoostFriendConfirmDBText)
                            , manager.boostStarCount, context.getString(R.string.CurrencySuperstar), fanFeed.getUserName())
                            , context.getString(R.string.boost)
                            , new CancelableConfirmListener(manager, listener, fanFeed, context));
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // handling still run.
        return false;
    }

    OneButtonTouchListener(FanFeedBoostManager manager, Context context, SuperStarBean fanFeed, BoostListener listener) {
        this.manager = manager;
        this.context = context;
        this.fanFeed = fanFeed;
        this.listener = listener;
    }

}
