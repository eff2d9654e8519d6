/*
 * On a tap, clears the star-user result text, notes the start time in seconds and requests
 * star-user comments for the selected post. StarUserCommentsCallback gets the activity and that
 * time.
 */
package mobi.quarador.music.api;

import android.view.View;

/**
 * Fetches the latest comments of the selected post's star users.
 */
final class StarUserCommentsClickListener implements View.OnClickListener {
    private final APITest activity;

    StarUserCommentsClickListener(APITest activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.starUserResultView.setText("");
        double start = (double) System.currentTimeMillis() / 1000;
        // selectedPostId is read at tap time, so the most recently chosen post is used.
        MembershipApi.getInstance().getContentApi().getStarUserComments(activity.selectedPostId, 0, 20,
                new StarUserCommentsCallback(activity, start));
    }
}
