/*
 * Callback that reads the current post's shared URL and passes it with the activity to
 * FanFeedUtils.shareUrl only when the URL is neither null nor empty; otherwise it does nothing.
 */
package mobi.quarador.music.standard;

import android.text.TextUtils;

import mobi.quarador.music.standard.application.AppCallback;

/**
 * Hands the post's shared URL on when one is set.
 */
final class ShareCallback implements AppCallback {

    private final NotzzSinglePageActivity activity;

    ShareCallback(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        String url = activity.feedPost.getSharedUrl();
        if (!TextUtils.isEmpty(url)) {
            mobi.quarador.music.standard.util.FanFeedUtils.shareUrl(activity, url);
        }
    }
}
