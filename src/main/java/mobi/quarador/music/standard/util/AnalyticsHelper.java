package mobi.quarador.music.standard.util;

/**
 * Whether the app is on screen: the drawer screens set the foreground flag, the other screens
 * the app-foreground flag, each between onStart and onStop. appState and instance are one object.
 */
public final class AnalyticsHelper {
    public static final AnalyticsHelper instance = new AnalyticsHelper();
    public static final AnalyticsHelper appState = instance;

    private volatile boolean foreground;
    private volatile boolean appForeground;

    private AnalyticsHelper() {
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setAppForeground(boolean appForeground) {
        this.appForeground = appForeground;
    }

    /** True while any screen of the app is started. */
    public boolean isForeground() {
        return foreground || appForeground;
    }

    /** True while another screen of the app is started (a stopped main screen will come back). */
    public boolean isEnabled() {
        return appForeground;
    }
}
