package mobi.quarador.music.standard.util;

import android.support.v4.app.Fragment;

import java.util.List;

/** The main screen's tab fragments, kept across its re-creation. */
public final class FragmentListHolder {
    public static List<Fragment> fragments;

    private FragmentListHolder() {
    }
}
