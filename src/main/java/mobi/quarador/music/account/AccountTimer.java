package mobi.quarador.music.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

/**
 * The account timer: while enabled it runs its callback (SysApplication.accountTimerCallback,
 * a config reload) once per period for the signed-in session. start(userId) restarts the period
 * for that account; artists get it switched off (LoginActivity).
 */
public final class AccountTimer {
    static final long PERIOD = 30 * 60 * 1000L;
    static final String PREF_ENABLED = "accountTimerEnabled";

    static Handler handler;
    static Runnable callback;
    static long userId;
    static Context context;

    private AccountTimer() {
    }

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isEnabled()) {
                return;
            }
            if (callback != null) {
                callback.run();
            }
            handler.postDelayed(this, PERIOD);
        }
    };

    /** Starts (or restarts) the timer with the callback it runs each period. */
    public static synchronized void start(Runnable timerCallback) {
        callback = timerCallback;
        schedule();
    }

    /** Restarts the period for the given account; 0 when there is no signed-in account yet. */
    public static synchronized void start(long accountUserId) {
        userId = accountUserId;
        schedule();
    }

    public static synchronized void setEnabled(Context ctx, boolean enabled) {
        context = ctx.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_ENABLED, enabled).apply();
        if (!enabled && handler != null) {
            handler.removeCallbacks(tick);
        } else if (enabled) {
            schedule();
        }
    }

    static boolean isEnabled() {
        return context == null || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ENABLED, true);
    }

    private static void schedule() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(tick);
        if (isEnabled()) {
            handler.postDelayed(tick, PERIOD);
        }
    }
}
