/*
 * Keeps at most one drop-down list of mention candidates in the static window field. show first
 * closes any open popup, then builds a new one under the anchor, and dismiss closes it and forgets
 * it.
 */
package mobi.quarador.music.standard.util.fan2fan;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

/** The one list of fans found for a mention, shown under the comment field. */
final class MentionPopup {
    static PopupWindow window;

    private MentionPopup() {
    }

    static void show(View anchor, ListView list) {
        dismiss();
        // A view that is not laid out yet has width 0, so the popup falls back to the full screen
        // width.
        int width = anchor.getWidth() > 0 ? anchor.getWidth() : anchor.getResources().getDisplayMetrics().widthPixels;
        // 200 dp in pixels: at density 2.0 this is 400 px.
        int height = (int) (200 * anchor.getResources().getDisplayMetrics().density);
        window = new PopupWindow(list, width, height, false);
        final PopupWindow created = window;
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The field is cleared only while it still holds this window, so a late dismissal
                // of an older popup does not forget a newer one.
                if (window == created) {
                    window = null;
                }
            }
        });
        window.setOutsideTouchable(true);
        // The popup is shown only while the anchor is attached to a window; otherwise it is
        // created but not shown.
        if (anchor.getWindowToken() != null) {
            window.showAsDropDown(anchor);
        }
    }

    static void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }
}
