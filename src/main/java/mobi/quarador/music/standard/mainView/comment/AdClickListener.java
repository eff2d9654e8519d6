/*
 * Stateless click listener for ad views that logs an Ad_Click_pid event through AmplitudeTracker,
 * using the key held in SplashActivity.ampApiKey.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

final class AdClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Ad clicked!
        AmplitudeTracker.logEvent("Ad_Click_pid", SplashActivity.ampApiKey);
        StringBuilder sb = new StringBuilder();
        sb.append("SplashActivity.ampApiKey = ").append(SplashActivity.ampApiKey);
    }

    /**
     * Shared single instance. The private constructor makes callers reuse it instead of creating
     * new listeners.
     */
    static final View.OnClickListener instance = new AdClickListener();

    private AdClickListener() {
    }
}
