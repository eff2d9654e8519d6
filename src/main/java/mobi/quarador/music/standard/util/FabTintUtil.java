/*
 * Picks a white or black icon tint for floating action buttons so the icon stands out against the
 * app's main color, and applies that tint to a button's drawable.
 */
package mobi.quarador.music.standard.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;

public final class FabTintUtil {

    private static int tintColor;

    public static int getTintColor() {
        return tintColor;
    }

    static {
        // Runs once, on first use of the class, and needs SysApplication's instance to exist by
        // then.
        int mainColor = ContextCompat.getColor(SysApplication.getInstance(), R.color.main_color);
        int red = Color.red(mainColor);
        int green = Color.green(mainColor);
        int blue = Color.blue(mainColor);
        // Perceived brightness of the main color decides between a dark and a light tint
        int i = (red * 299 + green * 587 + blue * 114) / 1000;
        // Example: a main color of (255,0,0) scores 76 and gets white; (230,230,230) scores 230
        // and gets black.
        int fabColor = (i < 205) ? android.R.color.white : android.R.color.black;
        FabTintUtil.tintColor = ContextCompat.getColor(SysApplication.getInstance(), fabColor);
    }


    public static void tintFloatingButton(FloatingActionButton floatingActionButton) {
        if (floatingActionButton == null) {
            return;
        }

        Drawable drawable = floatingActionButton.getDrawable();
        if (drawable != null) {
            // mutate keeps the tint off other users of the same drawable resource, and SRC_ATOP
            // colors only the icon's opaque pixels.
            drawable.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
