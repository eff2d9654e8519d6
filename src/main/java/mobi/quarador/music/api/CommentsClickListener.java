/*
 * Test-screen button that clears the comments result view and requests a page of the selected
 * post's comments, passing a start time along.
 */
package mobi.quarador.music.api;

import android.view.View;

/**
 * Fetches the selected post's first comments.
 */
final class CommentsClickListener implements View.OnClickListener {
    private final APITest activity;

    CommentsClickListener(APITest activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.commentsResultView.setText("");
        // The double division keeps fractional seconds, so 1234 ms becomes 1.234. The call passes
        // 0, 20 and false.
        double start = (double) System.currentTimeMillis() / 1000;
        MembershipApi.getInstance().getContentApi().getComments(activity.selectedPostId, 0, 20, false,
                new CommentsCallback(activity, start));
    }
}
