/*
 * Shows the signed-in member under the account setting, or a guest label. onCreate inflates the
 * preference list once; onResume recomputes the summary each time the screen comes back, so a
 * sign-in or sign-out made elsewhere shows on return.
 */
package mobi.quarador.music.standard.util.preferencesettings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.UserSession;

import quarador.android.a601nikitamirzani.R;

/** Settings: the member (its name, else its account) the user is signed in as. */
public class AccountPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_account);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The member name from SysApplication wins; the session's account is read only when that
        // name is null or empty.
        String account = SysApplication.getInstance().getUserName();
        if (TextUtils.isEmpty(account)) {
            account = UserSession.getInstance().getAccount();
        }
        // Both conditions must hold: the guest string shows when isLogin is false, even with a
        // stored account, or when signed in with neither a name nor an account.
        findPreference("pref_account").setSummary(SysApplication.isLogin && !TextUtils.isEmpty(account)
                ? account : getString(R.string.pref_account_guest));
    }
}
