/*
 * Drives the settings screen under Robolectric as a guest who has not signed in, with
 * BackendServer started before each test and stopped after it. It reads the three preference
 * fragments hosted in the activity's layout and checks the account summary and the hidden account
 * controls. It then flips the auto-play switch through its list row and the notification switch
 * directly. Finally it checks that both values reach the default shared preferences and that the
 * app-wide auto-play flag follows.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import quarador.android.a601nikitamirzani.R;

import example.backend.BackendServer;
import mobi.quarador.music.standard.application.SysApplication;

/** The settings screen (drawer nav_settings) shows the account, auto-play and notification settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void guestSeesSettingsAndSwitchesAreKept() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        // Runs the work queued on the main looper during setup, so the fragments are attached and
        // their preferences filled in before they are looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        PreferenceFragment account = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.llAccount);
        PreferenceFragment autoPlay = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.llAutoPlay);
        PreferenceFragment notify = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.llNotify);
        // With nobody signed in, the account row's summary is the app's guest string.
        assertEquals(settings.getString(R.string.pref_account_guest), account.findPreference("pref_account").getSummary());
        // a guest has no avatar to edit and no restore button
        assertEquals(View.GONE, settings.findViewById(R.id.ivEditIcon).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.btn_get_accounts).getVisibility());

        SwitchPreference video = (SwitchPreference) autoPlay.findPreference("autoPlay");
        SwitchPreference push = (SwitchPreference) notify.findPreference("notification_enabled");
        assertTrue(video.isChecked());
        assertTrue(push.isChecked());
        // a tap on the auto-play row: saved, and the players' current value follows at once
        ListView rows = autoPlay.getView().findViewById(android.R.id.list);
        // Clicks adapter position 1 of the auto-play fragment's list, which the assertions below
        // treat as the auto-play switch row; the click turns it from checked to unchecked.
        rows.performItemClick(null, 1, 1);
        push.setChecked(false);
        // The default of true means a missing key fails this check as well; only a stored false
        // passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("autoPlay", true));
        assertFalse(SysApplication.autoPlayEnabled);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("notification_enabled", true));
        assertNotNull(settings.findViewById(R.id.backpress_pagename));
    }
}
