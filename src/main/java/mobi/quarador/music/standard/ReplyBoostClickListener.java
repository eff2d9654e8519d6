/*
 * Handles the boost button on the reply screen and logs a tap event with the post id and whether
 * the boost is free. Mode 0 is free: it calls the boost API for one boost on the current star info
 * and reloads the reply data when that succeeds. Any other mode opens the boost menu instead.
 */
package mobi.quarador.music.standard;

import android.view.View;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

import java.util.HashMap;
import mobi.quarador.music.standard.util.BoostManager;

final class ReplyBoostClickListener implements View.OnClickListener {

    private final CommentReplyActivity activity;
    private final int boostMode;

    @Override
    public void onClick(View view) {
        final CommentReplyActivity activity = this.activity;
        final boolean isFree = boostMode == 0;
        SysApplication.getInstance().eventTracker.track("ReplyInputBoostTap", new EventParams().withPostId(activity.postId).withFree(isFree));
        if (isFree) {
            BoostManager.getInstance().callBoostApi(activity.getStarInfo(), 1, new BoostListener() {
                // Progress events are ignored; only success triggers a reload.
                @Override
                public void onEvent(BoostEvent event, HashMap<String, Object> params) {
                }

                @Override
                public void onSuccess(int count) {
                    activity.loadInitData();
                }
            });
        }
        else {
            activity.showBoostMenu();
        }
    }

    ReplyBoostClickListener(CommentReplyActivity activity, int boostMode) {
        this.activity = activity;
        this.boostMode = boostMode;
    }
}
