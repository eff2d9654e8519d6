/*
 * Shows or refreshes a short toast with the owner's current boost star count, keeping one shared
 * toast on the owner.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import quarador.android.a601nikitamirzani.R;

final class StarIncreaseToastRunnable implements Runnable {

    private final BoostAnimator holder;
    private final Context context;

    @Override
    public final void run() {
        String message = String.format(context.getString(R.string.FlexibleBoostIncreaseToast),
                                       holder.owner.boostStarCount);
        // Only the first run creates and positions the toast, at the bottom with a 100 pixel
        // offset; afterwards just the text changes before it is shown again.
        if (holder.owner.toast == null) {
            holder.owner.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            holder.owner.toast.setGravity(Gravity.BOTTOM, 0, 100);
        } else {
            holder.owner.toast.setText(message);
        }
        holder.owner.toast.show();
    }

    StarIncreaseToastRunnable(final BoostAnimator holder,
                              final Context context) {
        this.holder = holder;
        this.context = context;
    }
}
