/*
 * Test-screen button that clears the combined result view and requests comments plus star users
 * for the selected post, passing a start time along.
 */
package mobi.quarador.music.api;

import android.view.View;

/**
 * Fetches the selected post's first comments together with its star users' comments.
 */
final class CombineCommentsClickListener implements View.OnClickListener {
    private final APITest activity;

    CombineCommentsClickListener(APITest activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.combineResultView.setText("");
        // Casting to double before dividing keeps the milliseconds. For example, 1234 ms becomes
        // 1.234 s, where integer division would give 1.
        double start = (double) System.currentTimeMillis() / 1000;
        MembershipApi.getInstance().getContentApi().getCommentsAndStarUsers(activity.selectedPostId, 0, 20, 20,
                new CombineCommentsCallback(activity, start));
    }
}
