package mobi.quarador.music.standard.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * View and date helpers.
 */
public final class ViewUtils {

    /**
     * Widens the touch area of a view by the given dp on each side (left, top, right, bottom, as in setPadding),
     * through a TouchDelegate on its parent once the view is laid out.
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom, Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        final View parent = (View) view.getParent();
        if (parent == null) return;
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= (int) (top * density);
                bounds.bottom += (int) (bottom * density);
                bounds.left -= (int) (left * density);
                bounds.right += (int) (right * density);
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time in the given zone into epoch milliseconds; 0 when it
     * cannot be parsed.
     */
    public static long parseDate(String date, String timeZone) {
        if (date == null) return 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static void trace(String tag) {
        Log.d("ViewUtils", tag, new Throwable(tag));
    }
}
