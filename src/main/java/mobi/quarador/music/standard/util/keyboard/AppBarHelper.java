package mobi.quarador.music.standard.util.keyboard;

import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's app bar. It also watches the window: when its visible part shrinks by more
 * than a quarter the soft keyboard is up, and the listeners are told each change.
 */
public final class AppBarHelper {
    public static AppBarLayout appBarLayout;
    static final List<KeyboardListener> listeners = new ArrayList<>();
    static boolean keyboardShown;

    private AppBarHelper() {
    }

    public static void setAppBarLayout(AppBarLayout layout) {
        appBarLayout = layout;
        if (layout == null) {
            // the main screen is gone, and with it the screens that listened
            listeners.clear();
            return;
        }
        final View root = layout.getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                boolean shown = root.getHeight() - visible.height() > root.getHeight() / 4;
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    for (KeyboardListener listener : new ArrayList<>(listeners)) {
                        if (shown) {
                            listener.onShown();
                        } else {
                            listener.onHidden();
                        }
                    }
                }
            }
        });
    }

    public static void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }
}
