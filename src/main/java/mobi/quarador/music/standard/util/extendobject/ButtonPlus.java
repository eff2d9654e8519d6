/*
 * Both constructors apply the shared SysApplication typeface after the superclass has built the
 * button.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import mobi.quarador.music.standard.application.SysApplication;

/** A button in the app's font. */
public class ButtonPlus extends Button {
    public ButtonPlus(Context context) {
        super(context);
        applyFont();
    }

    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    private void applyFont() {
        // While the shared typeface is null, the button keeps the platform font.
        if (SysApplication.typeface != null) {
            setTypeface(SysApplication.typeface);
        }
    }
}
