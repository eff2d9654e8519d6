/*
 * Sets up the navigation drawer for an activity: it finds the drawer and navigation view, applies
 * the app font to every menu title including one level of submenu items, hides entries based on
 * app state, and wires the header tap counter and the item listener. clickCount is package-visible
 * so that HeaderClickListener can update it, and NavigationItemListener reads the public fields.
 */
package mobi.quarador.music.standard.util.navigation;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ImageView;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.extendobject.CustomTypefaceSpan;

public final class NavigationDrawerHelper {
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Activity activity;
    int clickCount;

    /**
     * Each call loads the typeface from assets again and spans the item's whole current title with
     * it.
     */
    private void applyFont(MenuItem menuItem) {
        CustomTypefaceSpan font = new CustomTypefaceSpan("",
                Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.font_type)));
                SpannableString fontTitle = new SpannableString(menuItem.getTitle());
        fontTitle.setSpan(font, 0, fontTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(fontTitle);
    }

    public final void setMenuItemTitle(MenuItem itemItem, String title) {
        CustomTypefaceSpan font = new CustomTypefaceSpan("",
                Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.font_type)));
        SpannableString fontTitle = new SpannableString(title);
        // The span covers the full title string, so title must not be null.
        fontTitle.setSpan(font, 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        itemItem.setTitle(fontTitle);
    }

    public NavigationDrawerHelper(Activity a) {
        this.activity = a;
        clickCount = 0;
        // Both views must exist in the activity's layout, since navigationView is used below
        // without a null check.
        drawerLayout = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) a.findViewById(R.id.nvView);

        // The tap counter is attached only when the view has a header, and then to the image in
        // the first header.
        if (navigationView.getHeaderCount() > 0) {
            ImageView imgLogo = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView);
            imgLogo.setOnClickListener(new HeaderClickListener(this, a));
        }

        Menu menu = navigationView.getMenu();

        int n = menu.size();
        for (int i = 0; i < n; i++) {
            MenuItem item = menu.getItem(i);
            SubMenu subRoot = item.getSubMenu();

            // Submenu items get the font before their parent item, and only one level of nesting
            // is walked.
            if (subRoot != null && subRoot.size() > 0) {
                for (int childID = 0; childID < subRoot.size(); childID++) {
                    applyFont(subRoot.getItem(childID));
                }
            }
            applyFont(item);
        }

        if (SysApplication.isHeartsMenuHidden()) {
            menu.findItem(R.id.nav_hearts).setVisible(false);
        }
        // The superfan entry is hidden for users who already are superfans, or when the feature is
        // turned off in config.
        if (((SysApplication) a.getApplication()).isSuperfan() || !AppConfig.current.superfan.enabled) {
            menu.findItem(R.id.nav_superfan).setVisible(false);
        }

        // The login title is still set to log in or log out, even though the item is hidden on the
        // next line.
        updateLoginItem();
        menu.findItem(R.id.nav_login).setVisible(false);
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
    }

    public final void updateLoginItem() {
        String title;
        // Reads the static login flag at call time, so the title changes only when this method is
        // called again.
        if (SysApplication.isLoggedIn) {
            title = activity.getString(R.string.menu_logout);
        } else {
            title = activity.getString(R.string.menu_login);
        }
        setMenuItemTitle(navigationView.getMenu().findItem(R.id.nav_login), title);
    }
}
