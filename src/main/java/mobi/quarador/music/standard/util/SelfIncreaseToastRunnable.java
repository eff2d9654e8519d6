/*
 * Shows or refreshes a short toast with the manager's current boost star count, reusing one toast
 * kept on the manager.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import quarador.android.a601nikitamirzani.R;

final class SelfIncreaseToastRunnable implements Runnable {

    private final BoostCounterTask holder;
    private final Context context;

    @Override
    public final void run() {
        String message = String.format(context.getString(R.string.FlexibleBoostIncreaseToast),
                                       holder.manager.boostStarCount);
        // The first run creates the toast at the bottom with a 100 pixel vertical offset; later
        // runs only swap its text, so repeated updates reuse one toast instead of stacking new
        // ones.
        if (holder.manager.toast == null) {
            holder.manager.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            holder.manager.toast.setGravity(Gravity.BOTTOM, 0, 100);
        } else {
            holder.manager.toast.setText(message);
        }
        holder.manager.toast.show();
    }

    SelfIncreaseToastRunnable(final BoostCounterTask holder,
                              final Context context) {
        this.holder = holder;
        this.context = context;
    }
}
