package mobi.quarador.music.standard.util.extendobject;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link taps in a comment text go to the link; a tap beside the links is not taken, so it reaches
 * the row (LinkMovementMethod would swallow it).
 */
public class ExtendedMovementMethod extends LinkMovementMethod {
    private static ExtendedMovementMethod instance;

    public static ExtendedMovementMethod getInstance() {
        if (instance == null) {
            instance = new ExtendedMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        if (buffer.getSpans(offset, offset, android.text.style.ClickableSpan.class).length == 0) {
            return false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
