package mobi.quarador.music.standard.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Application dimensions by height and width.
 */
public final class AppDimensions {

    public int width;
    public int height;
    public SharedPreferences prefs;
    public ApiClient2 config;
    
    @SuppressLint("ApplySharedPref")
    private AppDimensions(final Context context) {
        config = ApiClient2.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Save and get height and width
        SharedPreferences.Editor editor = prefs.edit();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getMetrics(metrics);
        // A stored size always wins over the live display metrics. A stored 0 counts as "not saved
        // yet", so whatever the display reports on that first build is kept for every later
        // launch, even if the orientation or screen changes.
        int savedWidth = prefs.getInt("appWidth", 0 /*default*/);
        int savedHeight = prefs.getInt("appHeight", 0 /*default*/);
        if (savedWidth == 0 /*default*/) {
            // The assignment inside putInt sets the field and persists the same value in one step.
            // commit() writes synchronously, which is why the lint warning is suppressed.
            editor.putInt("appWidth", (width = metrics.widthPixels)).commit();
        } else {
            width = savedWidth;
        }
        if (savedHeight == 0 /*default*/) {
            editor.putInt("appHeight", (height = metrics.heightPixels)).commit();
        } else {
            height = savedHeight;
        }
    }

    private static AppDimensions instance;

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the first caller's
     * context is used; contexts passed on later calls are ignored.
     */
    public static synchronized AppDimensions getInstance(Context context) {
        if (instance == null) {
            instance = new AppDimensions(context);
        }
        return instance;
    }

    /**
     * Sets desired <code>view</code> layout size and returns updated layout parameters. If a
     * criterion value is <= 0, then the corresponding original size value is preserved.
     * 
     * @param view to set layout size
     * @param width desired width
     * @param height desired height
     * @return updated layout parameters
     */
    public static ViewGroup.LayoutParams setLayoutSize(View view,
                                                       int width,
                                                       int height) {
        // The view must already have layout params, for example after being inflated into a
        // parent. Otherwise params is null here.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they cannot be set through this method.
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        view.setLayoutParams(params);
        return params;
    }
}
