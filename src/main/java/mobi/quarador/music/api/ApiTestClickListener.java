/*
 * Handles a tap in the API test screen by clearing the replies output and starting a timed content
 * fetch for the post and comment selected in that screen.
 */
package mobi.quarador.music.api;

import android.view.View;

import mobi.quarador.music.standard.application.SysApplication;

final class ApiTestClickListener implements View.OnClickListener {

    private final APITest activity;

    @Override
    public final void onClick(View v) {
        APITest activity = this.activity;
        activity.repliesResultView.setText("");
        // The start time is kept in seconds as a double so the callback can subtract it from a
        // later reading and show the elapsed time.
        double start = Double.valueOf(System.currentTimeMillis()) / 1000.0;
        SysApplication.getInstance().prepare();
        // The third argument is 0, and the callback gets the screen together with the start time.
        MembershipApi.getInstance().fetchContentSince(activity.selectedPostId, activity.selectedCommentId, 0, new RepliesCallback(activity, start));
    }

    ApiTestClickListener(APITest activity) {
        this.activity = activity;
    }
}
