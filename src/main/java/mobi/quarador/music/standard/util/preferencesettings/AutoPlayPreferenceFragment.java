package mobi.quarador.music.standard.util.preferencesettings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import quarador.android.a601nikitamirzani.R;

/** Settings: whether the music starts playing by itself. */
public class AutoPlayPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_autoplay);
    }
}
