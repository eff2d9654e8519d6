/*
 * Runnable that writes the current star count from SysApplication into a TextView.
 */
package mobi.quarador.music.standard;

import android.widget.TextView;

import mobi.quarador.music.standard.application.SysApplication;

final class TextViewRefreshRunnable implements Runnable {
    final MainActivity activity;
    private TextView label;

    TextViewRefreshRunnable(MainActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void run() {
        // A null label makes run() do nothing, so the runnable can be built before the view
        // exists.
        if (label != null) {
            label.setText(SysApplication.getInstance().getStars());
        }
    }
}
