/*
 * Opens a single-choice dialog of the five server environments when its menu item is tapped,
 * preselecting the entry that matches EnvironmentManager.currentEnvName, and passes the tapped
 * index to DrawerBaseActivity.onDebugEnvSelected.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;
import android.view.MenuItem;

import mobi.quarador.music.standard.environment.EnvironmentManager;

/**
 * Menu item listener that lets the user choose the debug server environment.
 */
final class DebugEnvMenuClickListener implements MenuItem.OnMenuItemClickListener {
    private final DrawerBaseActivity activity;

    DebugEnvMenuClickListener(DrawerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        new StringBuilder("getCurrentDebugEnv - currentDebugEnv: ").append(EnvironmentManager.currentEnvName);

        int id = 0;
        // Maps the current name to its index in debugValues, and any unknown name falls back to 0,
        // the Development entry; for example "Demo" gives 3.
        switch (EnvironmentManager.currentEnvName) {
            case "Staging": id = 1; break;
            case "Production": id = 2; break;
            case "Demo": id = 3; break;
            case "Bugfix": id = 4; break;
            case "Development":
            default: id = 0; break;
        }

        // This order must match the array in DrawerBaseActivity.onDebugEnvSelected, which turns
        // the tapped index back into a name.
        String[] debugValues = {"Development", "Staging", "Production", "Demo", "Bugfix"};
        int selectedIndex = id;
        new android.support.v7.app.AlertDialog.Builder(activity).setTitle("Choose server env")
                .setSingleChoiceItems(debugValues, selectedIndex, (DialogInterface.OnClickListener) (dialog, which) -> DrawerBaseActivity.onDebugEnvSelected(selectedIndex, dialog, which)).setNegativeButton("Cancel", null).show();
        // Returning true marks the click as handled.
        return true;
    }
}
