/*
 * Runs repeatedly on BoostManager's scheduler while a press is held. Each run advances an
 * elapsed-time counter, recomputes the manager's shared boostStarCount from it, and posts a
 * StarIncreaseToastRunnable to the view so the new count is shown on the UI thread.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.View;

final class BoostAnimator implements Runnable
{
    @Override
    public void run()
    {
        // star count grows quadratically while the button is held
        t += 1./20;
        // With acceleration 0.5, the first run gives t = 0.05 and a count of (int)(0.05 + 0.00125
        // + 2) = 2. After 20 runs, t = 1 and the count is (int)(1 + 0.5 + 2) = 3.
        owner.boostStarCount = (int)(t + acceleration*(t*t) + 2);
        new StringBuilder("boostStarCount: ").append(owner.boostStarCount).append(", t: ").append(t);
        // run() executes on the scheduler's background thread, so the UI work is handed to the
        // view's message queue.
        view.post(new StarIncreaseToastRunnable(this, context));
    }

    final BoostManager owner;
    final double acceleration;
    final View view;
    final Context context;
    /**
     * Holds one twentieth per tick. With the 50 ms fixed delay, it roughly tracks seconds held.
     */
    double t;

    BoostAnimator(BoostManager owner, double acceleration, View view, Context context)
    {
        this.owner = owner;
        this.acceleration = acceleration;
        this.view = view;
        this.context = context;
        this.t = 0;
    }
}
