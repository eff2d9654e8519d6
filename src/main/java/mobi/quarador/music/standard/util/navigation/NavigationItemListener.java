/*
 * Handles taps on drawer menu items. Each case logs an analytics event and then opens a screen
 * itself, builds an intent for later, or starts the feedback form. After the switch, the item is
 * made non-checkable and the drawer is closed. A built intent is then started, except a logout
 * intent, which first shows a confirm dialog whose OK button goes to LogoutConfirmListener. Most
 * screens are skipped when the current activity is already that screen, and two entries return
 * early without closing the drawer.
 */
package mobi.quarador.music.standard.util.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import com.uservoice.uservoicesdk.activity.ContactActivity;

import quarador.android.a601nikitamirzani.R;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.standard.FanBoardActivity;
import mobi.quarador.music.standard.HistoryActivity;
import mobi.quarador.music.standard.LoginActivity;
import mobi.quarador.music.standard.SettingsActivity;
import mobi.quarador.music.standard.WebViewActivityNew;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.config.ConfigStore;

final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    private final NavigationDrawerHelper owner;

    NavigationItemListener(NavigationDrawerHelper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        final NavigationDrawerHelper o = owner;
        // Stays null for cases that launch on their own or do nothing, so the shared start step
        // after the switch is skipped for them.
        Intent intent = null;
        android.app.AlertDialog.Builder builder;
        switch (menuItem.getItemId()) {
            case R.id.nav_settings:
                AmplitudeTracker.logEvent("Menu_Notifications");
                // Leaves intent null when the drawer is already on the settings screen, so nothing
                // new is opened.
                if (!(o.activity instanceof SettingsActivity)) {
                    intent = new Intent(o.activity, SettingsActivity.class);
                }
                break;
            case R.id.nav_feedback:
                AmplitudeTracker.logEvent("Feedback");
                SysApplication application = SysApplication.getInstance();
                ConfigStore.getInstance().values.put(1, 0);
                Map<String, String> customFields = new HashMap<>();
                // These fields go into the feedback config below, so each form carries the user,
                // device and app details.
                customFields.put("userId", String.valueOf(SysApplication.userId));
                customFields.put("deviceUdid", application.getDeviceUdid());
                customFields.put("displayName", SysApplication.getInstance().getDisplayName());
                customFields.put("memberCode", UserSession.AccountIdProvider.getMemberCode());
                customFields.put("Device model name", Build.MANUFACTURER + "(" + Build.MODEL + ")");
                customFields.put("OS version", Build.VERSION.RELEASE);
                customFields.put("App name", SysApplication.appName);
                customFields.put("App version", SysApplication.getInstance().getAppVersion());
                // Set up the UserVoice session and open its contact form
                com.uservoice.uservoicesdk.Config config = new com.uservoice.uservoicesdk.Config("musicapp.uservoice.example");
                config.setCustomFields(customFields);
                Context context = o.activity;
                // The shared UserVoice session is reset before it receives the new config, so it
                // holds no values from an earlier feedback session.
                com.uservoice.uservoicesdk.Session.reset();
                com.uservoice.uservoicesdk.Session session = com.uservoice.uservoicesdk.Session.getInstance();
                session.setConfig(config);
                session.persistIdentity(context, config.getName(), config.getEmail());
                config.identifyUser(session.getIdentityId(context), "config", "config");
                // The config's site is saved under "site" in the "uv_site" preferences in private
                // mode (0) before the SDK is initialised.
                SharedPreferences.Editor edit = context.getSharedPreferences("uv_site", 0).edit();
                edit.putString("site", session.getConfig().getSite());
                edit.commit();
                com.uservoice.uservoicesdk.UserVoice.init(context);
                Context contextContact = o.activity;
                // The contact screen is started here, so this case leaves intent null.
                contextContact.startActivity(new Intent(contextContact, ContactActivity.class));
                break;
            case R.id.nav_fanboard:
                AmplitudeTracker.logEvent("FanBoard");
                if (!(o.activity instanceof FanBoardActivity)) {
                    // ActivityLauncher starts the screen with an entry type, so intent stays null.
                    ActivityLauncher.launchActivity(o.activity, FanBoardActivity.class, EntryType.TYPE_MENU_FANBOARD);
                }
                break;
            case R.id.nav_login:
                AmplitudeTracker.logEventWithSource("SOCIAL_LOGIN_PV", "Menu");
                if (!(o.activity instanceof LoginActivity)) {
                    intent = new Intent(o.activity, LoginActivity.class);
                    // The nav_login marker and loginEvent "logout" are the two extras checked
                    // after the switch to decide whether to confirm first.
                    intent.putExtra("nav_login", "nav_login");
                    intent.putExtra("action", "finish");
                    intent.putExtra("EXTRA_ENTRY_TYPE", EntryType.TYPE_MENU_LOGIN.ordinal());
                    if (SysApplication.isLoggedIn) {
                        intent.putExtra("loginEvent", "logout");
                    }
                }
                break;
            // These two items return true at once, so the item stays checkable and the drawer
            // stays open.
            case R.id.nav_server_hint:
                return true;
            case R.id.nav_region_check:
                return true;
            case R.id.nav_hearts:
                AmplitudeTracker.logEvent("Hearts");
                if (!(o.activity instanceof HistoryActivity)) {
                    ActivityLauncher.launchActivity(o.activity, HistoryActivity.class, EntryType.TYPE_MENU_STAR);
                }
                break;
            case R.id.nav_superfan:
                AmplitudeTracker.logEventWithSource("SOCIAL_LOGIN_PV", "Menu");
                AmplitudeTracker.logEvent("Superfan");
                AmplitudeTracker.logEventWithSource("SUBSCRIBE_PAGE_PV", "Menu");
                // Logged-in users get an intent that is started after the switch; others go
                // through ActivityLauncher with the subscription entry type.
                if (SysApplication.isLoggedIn) {
                    intent = new Intent(o.activity, SubscribeActivity.class);
                } else {
                    ActivityLauncher.launchActivity(o.activity, SubscribeActivity.class, EntryType.TYPE_MENU_SUBSCRIPTION);
                }
                break;
            case R.id.nav_www:
                AmplitudeTracker.logEvent("Help");
                String artWorkUrl = o.activity.getString(R.string.FaqLink);
                if (!(o.activity instanceof WebViewActivityNew)) {
                    intent = new Intent(o.activity, WebViewActivityNew.class);
                    // The FAQ link string resource is passed to the web view screen as the "url"
                    // extra.
                    intent.putExtra("url", artWorkUrl);
                }
                break;
        }

        // Runs for every case except the two early returns, including cases that did nothing.
        menuItem.setCheckable(false);
        o.drawerLayout.closeDrawers();

        if (intent != null) {
            String template = o.activity.getString(R.string.logout_confirm);
            // False only when both the nav_login marker and loginEvent "logout" are present; a tap
            // while logged out sets no loginEvent, so the login screen opens directly.
            boolean notLogin = !("nav_login".equals(
                    intent.getStringExtra("nav_login")) && "logout".equals(intent.getStringExtra("loginEvent")));
            if (notLogin) {
                o.activity.startActivity(intent);
            } else {
                // Logging out asks for confirmation first
                builder = new android.app.AlertDialog.Builder(o.activity);
                builder.setMessage(template);
                // OK is a neutral button whose listener holds the intent to start on confirm, and
                // cancel uses the shared CancelClickListener instance.
                builder.setNeutralButton(android.R.string.ok, new LogoutConfirmListener(o, intent));
                builder.setNegativeButton(android.R.string.cancel, CancelClickListener.INSTANCE);
                builder.create().show();
            }
        }
        return true;
    }
}
