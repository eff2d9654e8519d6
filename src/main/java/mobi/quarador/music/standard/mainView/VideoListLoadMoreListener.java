/*
 * Load-more callback for the video list: it posts a HubVisibilityEvent carrying the fragment's
 * current canLoad value, then records two analytics events.
 */
package mobi.quarador.music.standard.mainView;

import mobi.quarador.music.standard.analytics.AnalyticsEventType;
import mobi.quarador.music.standard.analytics.AnalyticsLogger;
import mobi.quarador.music.standard.event.HubVisibilityEvent;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.extendobject.LoadMoreListener;

final class VideoListLoadMoreListener implements LoadMoreListener {
    final VideoListFragment owner;

    VideoListLoadMoreListener(VideoListFragment videoListFragment) {
        this.owner = videoListFragment;
    }

    @Override
    public final void onLoadMore() {
        // canLoad is read when the callback fires, so it reflects the last keyboard show or hide.
        org.greenrobot.eventbus.EventBus.getDefault().post(new HubVisibilityEvent(this.owner.canLoad));
        AmplitudeTracker.track("vsTimes");
        AnalyticsLogger.instance.log(AnalyticsEventType.TYPE_VIDEO_UP_DOWN);
    }
}
