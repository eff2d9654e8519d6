/*
 * A screenless activity that copies the entry and login types from its intent into the
 * MembershipApi session state, prepares and starts a login, then finishes at once. The result is
 * handled by the anonymous listener whenever it arrives.
 */
package mobi.quarador.music.api;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import io.swagger.client.membership.model.ServiceTicket;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Logs the member in again without a screen, with the sign-in it still holds (EXTRA_LOGIN_TYPE,
 * e.g. 1 Facebook) when its service ticket is gone; EXTRA_ENTRY_TYPE is the EntryType ordinal.
 */
public class CentralizeLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MembershipApi membershipApi = MembershipApi.getInstance();
        // A missing extra gives ordinal 0 (TYPE_NONE for the entry type). A value outside an
        // enum's range throws ArrayIndexOutOfBoundsException.
        membershipApi.getSessionState().entryType = EntryType.values()[getIntent().getIntExtra("EXTRA_ENTRY_TYPE", 0)];
        membershipApi.getSessionState().loginType = LoginType.values()[getIntent().getIntExtra("EXTRA_LOGIN_TYPE", 0)];
        SysApplication.prepareLogin();
        membershipApi.startLogin(new ApiResultListener() {
            @Override
            public void onSuccess(Object response) {
                ServiceTicket ticket = (ServiceTicket) response;
                // The ticket is stored on the application before handleServiceTicket is given it.
                SysApplication.getInstance().serviceTicket = ticket;
                SysApplication.getInstance().handleServiceTicket(ticket, CentralizeLoginActivity.this);
            }

            @Override
            public void onError(Object error) {
                Log.e("CentralizeLogin", "login failed: " + error);
                // On failure the error is only logged, and the pending-login flag is cleared.
                SysApplication.getInstance().setLoginPending(false);
            }
        });
        // finish runs as soon as startLogin returns, without waiting for either callback.
        finish();
    }
}
