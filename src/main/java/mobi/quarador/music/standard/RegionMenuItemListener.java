/*
 * Menu action that lets the user choose a server region. It shows a single-choice dialog of
 * RegionSettings.REGION_NAMES with the current region preselected, and hands each selection to
 * DrawerBaseActivity.onServerEnvSelected.
 */
package mobi.quarador.music.standard;

import android.view.MenuItem;

import mobi.quarador.music.standard.environment.RegionSettings;

final class RegionMenuItemListener implements MenuItem.OnMenuItemClickListener {
    private final DrawerBaseActivity activity;

    RegionMenuItemListener(DrawerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        DrawerBaseActivity activity = this.activity;
        int index = RegionSettings.getRegionIndex();
        // index is read once before the dialog opens, and the lambda passes that starting index to
        // onServerEnvSelected along with the newly chosen one, so the handler can compare old and
        // new. Cancel only closes the dialog.
        new android.support.v7.app.AlertDialog.Builder(activity).setTitle("Choose a region")
                .setSingleChoiceItems(RegionSettings.REGION_NAMES, index, (dialog, which) -> DrawerBaseActivity.onServerEnvSelected(index, dialog, which)).setNegativeButton("Cancel", null).show();
        

        // Returning true marks the menu click as handled.
        return true;
    }
}
