/*
 * The periodic task of the long-press counter that FanFeedBoostManager.startBoostCounter
 * schedules. Each run writes a growing count into manager.boostStarCount and then posts a
 * SelfIncreaseToastRunnable to the bar's view.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

final class BoostCounterTask implements Runnable {

    final FanFeedBoostManager manager;
    final double cacheDoubleG;
    final View superStarBar;
    final Context context;
    double t;

    @Override
    public final void run() {
        FanFeedBoostManager manager = this.manager;
        double x = t + 0.05D;
        t = x;
        // The count is floor(t + g·t² + 2), with t rising by 0.05 each tick, so it accelerates.
        // With g 1, t 0.5 gives 2 and t 1.5 gives 5.
        manager.boostStarCount = (int) (x + cacheDoubleG * (x * x) + 2.0);
        new StringBuilder("boostStarCount: ").append(this.manager.boostStarCount).append(", t: ").append(t);
        // View.post moves the follow-up onto the UI thread, since this runs on the scheduler
        // thread.
        superStarBar.post(new SelfIncreaseToastRunnable(this, context));
    }

    BoostCounterTask(FanFeedBoostManager manager, double g, View superStarBar, Context context) {
        this.manager = manager;
        cacheDoubleG = g;
        this.superStarBar = superStarBar;
        this.context = context;
        t = 0.0D;
    }
}
