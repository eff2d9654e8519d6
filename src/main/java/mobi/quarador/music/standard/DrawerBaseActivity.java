/*
 * Base activity that builds the navigation drawer screen and keeps SysApplication state in step
 * with the lifecycle. onCreate registers the activity with SysApplication, takes config and
 * preferences from its components, records the display size and inflates the drawer. onResume
 * refreshes the drawer menu and attaches listeners to the server-hint and region items. The static
 * onDebugEnvSelected and onServerEnvSelected handlers take dialog choices, store or switch the
 * setting and close the dialog. onDestroy drops the drawer references.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.environment.EnvironmentManager.LogoutResetListener;
import mobi.quarador.music.standard.environment.RegionSettings;
import mobi.quarador.music.standard.util.AnalyticsHelper;
import mobi.quarador.music.standard.util.ApiClient2;
import mobi.quarador.music.standard.util.AppDimensions;
import mobi.quarador.music.standard.util.AppSettings;
import mobi.quarador.music.standard.util.navigation.NavigationDrawerHelper;

/**
 * 主畫面架構
 */
public class DrawerBaseActivity extends android.support.v7.app.AppCompatActivity {
    protected static final String TAG = DrawerBaseActivity.class.getSimpleName();

    SysApplication app;
    AppDimensions appComponents;
    ApiClient2 apiClient;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    FrameLayout contentFrame;
    NavigationDrawerHelper drawerHolder;
    /**
     * These are static fields shared by all instances, and a size saved in preferences under
     * appWidth or appHeight wins over the measured display.
     */
    static int displayWidth, displayHeight;

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().updateState();
        app = (SysApplication) getApplicationContext();
        app.setCurrentActivity(DrawerBaseActivity.this);

        //取個人預設值來用
        appComponents = app.components;
        apiClient = appComponents.config;
        prefs = appComponents.prefs;
        prefsEditor = prefs.edit();
        // The first_time_open flag is set to true on every creation, and apply() writes it
        // asynchronously.
        prefsEditor.putBoolean("first_time_open", true);
        prefsEditor.apply();

        DisplayMetrics display = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display);
        //紀錄螢幕大小
        int storedWidth = prefs.getInt("appWidth", 0);
        int storedHeight = prefs.getInt("appHeight", 0);
        // A stored 0 means nothing was saved, so the measured pixels are used: with stored 0 and a
        // 1080-pixel display the width is 1080, and with stored 720 it is 720.
        displayWidth = (0 == storedWidth) ? display.widthPixels : storedWidth;
        displayHeight = (0 == storedHeight) ? display.heightPixels : storedHeight;

        SysApplication.initComponents();

        //建立功能表
        setContentView(R.layout.drawer_base);
        // content_frame exists only after setContentView, so this lookup must follow it.
        contentFrame = findViewById(R.id.content_frame);
        drawerHolder = new NavigationDrawerHelper(DrawerBaseActivity.this);
        SysApplication.getInstance().updateState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SysApplication.getInstance().updateState();
        //顯示功能表內容
        drawerHolder.updateLoginItem();

        MenuItem superfanMenuItem = drawerHolder.navigationView.getMenu().findItem(R.id.nav_superfan);
        // The superfan entry shows only when the feature is enabled in config and the user is not
        // already a superfan.
        superfanMenuItem.setVisible(AppConfig.settings.superfan.enabled && !SysApplication.getInstance().isSuperfan());

        //Debug用，輸入server類別
        String debugTitle = SysApplication.getInstance().getServerHint();
        MenuItem debugItem = drawerHolder.navigationView.getMenu().findItem(R.id.nav_server_hint);
        // An empty server hint hides the debug item; otherwise the hint becomes its title and a
        // tap opens the environment chooser.
        if (TextUtils.isEmpty(debugTitle)) {
            debugItem.setVisible(false);
        } else {
            debugItem.setTitle(debugTitle);
            debugItem.setOnMenuItemClickListener(new DebugEnvMenuClickListener(this));
        }

        String regionName = RegionSettings.getDisplayRegion();
        MenuItem regionItem = drawerHolder.navigationView.getMenu().findItem(R.id.nav_region_check);
        // The region item is hidden when there is no display region or the region is locked;
        // otherwise it shows the region name and opens the region listener on tap.
        if (TextUtils.isEmpty(regionName) || SysApplication.getInstance().isRegionLocked()) {
            regionItem.setVisible(false);
        } else {
            regionItem.setTitle(regionName);
            regionItem.setOnMenuItemClickListener(new RegionMenuItemListener(this));
        }
        SysApplication.getInstance().updateState();
    }

    /**
     * Tapping the entry that is already selected does nothing and leaves the dialog open. Any
     * other choice is saved under DebugEnv, a logout runs with a LogoutResetListener, and then the
     * dialog closes. which must be in 0..4 to index debugValues.
     */
    static final void onDebugEnvSelected(int selectedIndex, DialogInterface dialog, int which) {
        if (which == selectedIndex) {
            return;
        }
        String[] debugValues = {"Development", "Staging", "Production", "Demo", "Bugfix"};
        String newEnv = debugValues[which];

        AppSettings.putString("DebugEnv", newEnv);

        MembershipApi.getInstance().logout(new LogoutResetListener());
        dialog.dismiss();
    }

    /**
     * Same pattern for regions: reselecting the current index is ignored, and any other index goes
     * to RegionSettings.switchRegion before the dialog closes.
     */
    static final void onServerEnvSelected(int selectedIndex, DialogInterface dialog, int which) {
        if (which == selectedIndex) {
            return;
        }
        RegionSettings.switchRegion(which);
        dialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics foreground flag follows onStart and onStop, so it is true only while the
        // activity is visible.
        AnalyticsHelper.instance.setForeground(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.instance.setForeground(false);
    }

    @Override
    protected void onDestroy() {
        //釋放功能表的參照
        NavigationDrawerHelper drawerHolder = this.drawerHolder;
        // Clears the helper's references to the activity and its views so they are not kept alive
        // after destruction.
        drawerHolder.activity = null;
        drawerHolder.drawerLayout = null;
        drawerHolder.navigationView = null;
        this.drawerHolder = null;
        contentFrame = null;
        super.onDestroy();
    }
}
