package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The footer's song progress row: seek bar, elapsed and total time. The views are shared statics,
 * set once by MainActivity.
 */
public class SeekBarLayout extends LinearLayout {
    public static SeekBar musicSeekBar;
    public static TextView musicTime;
    public static TextView musicTimeTotal;

    public SeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
