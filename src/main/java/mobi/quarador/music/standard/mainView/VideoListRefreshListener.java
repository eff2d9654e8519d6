/*
 * Swipe-refresh handler for the video list. It reloads items, puts a new adapter in the shared
 * static field, marks the list refreshed, stops the spinner and records the refresh in analytics.
 */
package mobi.quarador.music.standard.mainView;

import android.support.v4.widget.SwipeRefreshLayout;

import mobi.quarador.music.standard.mainView.comment.VideoListAdapter;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class VideoListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final VideoListFragment owner;

    VideoListRefreshListener(VideoListFragment videoListFragment) {
        this.owner = videoListFragment;
    }

    @Override
    public final void onRefresh() {
        // loadVideoItems keeps videoItems when it is already set, so the new adapter is built over
        // the same list.
        this.owner.loadVideoItems();
        VideoListFragment.videoAdapter = new VideoListAdapter(this.owner.context, this.owner.videoItems);
        VideoListFragment.videoListRefreshed = true;
        this.owner.recyclerView.setAdapter(VideoListFragment.videoAdapter);
        // The spinner is stopped here because all the work above runs synchronously.
        this.owner.swipeLayout.setRefreshing(false);
        AmplitudeTracker.getInstance().refreshed = true;
        AmplitudeTracker.track("evr_Times");
    }
}
