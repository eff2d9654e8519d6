/*
 * Logs only the first three video errors on the comment screen while errorCount counts every one,
 * and returns false so the error is not reported as handled.
 */
package mobi.quarador.music.standard;

import android.util.Log;

/**
 * Video error listener.
 */
final class FanFeedCommentVideoErrorListener implements com.devbrackets.android.exomedia.listener.OnErrorListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentVideoErrorListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError() {
        if (activity.errorCount++ < 3) {
            Log.e("FanFeedCommentActivity", "getVideoView - onError");
        }
        return false;
    }
}
