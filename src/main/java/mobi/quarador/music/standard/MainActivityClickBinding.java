package mobi.quarador.music.standard;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The bound header views' click listener: forwards each click to MainActivity.onClick.
 */
final class MainActivityClickBinding extends DebouncingOnClickListener {
    private final MainActivity target;

    MainActivityClickBinding(MainActivity_ViewBinding binding, MainActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onClick(view);
    }
}
