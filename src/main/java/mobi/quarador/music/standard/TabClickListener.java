package mobi.quarador.music.standard;

import android.view.View;

/**
 * Forwards a tab tap to the navigation handler.
 */
final class TabClickListener implements View.OnClickListener {

    private final String tabName;

    TabClickListener(String tabName) {
        this.tabName = tabName;
    }

    /**
     * The name may be null; onNavigationTap ignores null and empty names.
     */
    @Override
    public final void onClick(View v) {
        TabPagerAdapter.onNavigationTap(tabName);
    }
}
