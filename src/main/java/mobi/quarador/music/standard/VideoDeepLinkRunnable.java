/*
 * Deferred handler for a video deep link. When MainActivity has a video page, it switches the
 * pager to that page, opens the YouTube player activity for the given video id and logs the open.
 */
package mobi.quarador.music.standard;

import android.content.Intent;

import mobi.quarador.music.standard.util.YouTubeViewActivity;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class VideoDeepLinkRunnable implements Runnable {
    private final MainActivity activity;
    private final String videoId;

    VideoDeepLinkRunnable(MainActivity activity, String videoId) {
        this.activity = activity;
        this.videoId = videoId;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        String videoId = this.videoId;
        

        // An adPosition of -1 means there is no such page, and then the link is dropped with no
        // player and no log.
        if (MainActivity.adPosition != -1) {
            activity.viewPager.setCurrentItem(MainActivity.adPosition);
            Intent intent = new Intent(activity, YouTubeViewActivity.class)
                    .putExtra("videoId", videoId);
            // The pager moves to the page before the player starts, so that page is showing
            // underneath when the player closes.
            activity.startActivity(intent);
            AmplitudeTracker.logEventWithValue("open_video&youtubeid", videoId);
            AmplitudeTracker.onDeepLinkOpened();
        }
    }
}
