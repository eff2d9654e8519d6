/*
 * Inflates the auto-play settings screen and copies each change of the autoPlay switch into
 * SysApplication's static flags as the user flips it.
 */
package mobi.quarador.music.standard.util.preferencesettings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import mobi.quarador.music.standard.application.SysApplication;

import quarador.android.a601nikitamirzani.R;

/** Settings: whether the music starts playing by itself. */
public class AutoPlayPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_autoplay);
        // the players read the switch's current value from SysApplication
        findPreference("autoPlay").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // The chained assignment gives the general flag and the video flag the same new
                // value; the cast expects the preference to deliver a Boolean, as a switch or
                // checkbox does.
                SysApplication.autoPlayEnabled = SysApplication.videoAutoPlay = (Boolean) value;
                // Returning true also lets the preference persist the value; returning false would
                // leave the toggle unchanged after the flags had already moved.
                return true;
            }
        });
    }
}
