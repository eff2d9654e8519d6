/*
 * Forwards every touch on the attached view to FanFeedListFragment.handleTouch and returns that
 * result as whether the event was consumed.
 */
package mobi.quarador.music.standard.mainView;

import android.view.MotionEvent;
import android.view.View;

final class FeedTouchListener implements View.OnTouchListener {
    private final FanFeedListFragment fragment;

    FeedTouchListener(FanFeedListFragment fanFeedListFragment) {
        this.fragment = fanFeedListFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.fragment.handleTouch(motionEvent);
    }
}
