package mobi.quarador.music.standard.util.amplitude.utilities;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** A post's main picture or video thumbnail (a Fresco image view). */
public class EscapeImageView extends SimpleDraweeView {
    public EscapeImageView(Context context) {
        super(context);
    }

    public EscapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
