/*
 * On a tap, clears the region result text and sends an asynchronous GET to the environment's
 * region check URL on the app's shared HTTP client. RegionCheckCallback gets the moment the
 * request began.
 */
package mobi.quarador.music.api;

import android.view.View;

import com.squareup.okhttp.Request;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.environment.EnvironmentManager;

/**
 * Times a region check request.
 */
final class RequestClickListener implements View.OnClickListener {
    private final APITest activity;

    RequestClickListener(APITest activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.regionResultView.setText("");
        // Seconds since the epoch as a double keep the milliseconds as a fraction: 1500 ms gives
        // 1.5.
        double start = (double) System.currentTimeMillis() / 1000;
        Request request = new Request.Builder().url(EnvironmentManager.getEnv().getRegionCheckUrl()).build();
        SysApplication.getInstance().getHttpClient().newCall(request).enqueue(new RegionCheckCallback(activity, start));
    }
}
