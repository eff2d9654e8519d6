/*
 * Starts a membership login or logout depending on the intent extras and the global login flag in
 * SysApplication, then closes itself. Logout runs only when the user is logged in and the "logout"
 * extra is given; on success it resets the shared application state, user preferences and refresh
 * flags and announces the change with a LoginEvent. Login runs only while logged out: it picks an
 * EntryType from an extra index, prepares the session and hands a listener to MembershipApi. That
 * listener either continues or hands off the returned ServiceTicket, or reports failure and opens
 * one retry.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.accountkit.AccountKit;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.membership.model.ServiceTicket;

import mobi.quarador.music.account.AccountTimer;
import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.EntryType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.LoginEvent;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.util.UserPrefs;
import mobi.quarador.music.standard.util.account.ProfileUpdatedEvent;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The intent is kept final because the login error listener reads its "retry" extra later.
        final Intent intent = getIntent();
        final String loginEvent = intent.getStringExtra("loginEvent");

        // When logged in without the "logout" extra, neither branch runs and onCreate does nothing
        // beyond the base class.
        if (SysApplication.loggedIn
                && "logout".equals(loginEvent)) {
            // logout
            MembershipApi.getInstance().logout(new ApiResultListener() {
                @Override
                public void onSuccess(Object response) {
                    // The login state is cleared before anything else so code reacting to the
                    // later event already sees a logged-out application.
                    SysApplication.getInstance().updateLoginState(false);
                    SysApplication application = SysApplication.getInstance();
                    // the artist flag is read lazily from the default preferences
                    if (application.isArtist == null) {
                        application.isArtist = PreferenceManager.getDefaultSharedPreferences(application).getBoolean("isArtist", false);
                    }
                    // After the lazy read above isArtist is non-null, so this unboxing cannot
                    // fail; the account timer is turned off only for artists.
                    if (application.isArtist) {
                        AccountTimer.setEnabled(SysApplication.appContext, false);
                    }
                    SysApplication.getInstance().updateAccountState(false);
                    // These static flags make the notes and action fragments reload their data the
                    // next time they check them.
                    NotzzFragment.needRefresh = true;
                    ActionFragment.needsStarRefresh = true;
                    EventBus.getDefault().post(new LoginEvent(false));
                    // userData is marked for reload after clearing so the next login fetches it
                    // again instead of using the empty copy.
                    SysApplication.getInstance().userData.clear();
                    SysApplication.getInstance().userData.needsReload = true;
                    SysApplication.getInstance().userInfo.clear();

                    // Profile preferences return to the "UNKNOWN" and false values, so nothing
                    // from the old account shows on the next screen.
                    UserPrefs.setGender(LoginActivity.this, "UNKNOWN");
                    UserPrefs.setAdmin(LoginActivity.this, false);
                    application.setUploadMode(false);
                    UserPrefs.setAuthSrc(LoginActivity.this, "UNKNOWN");
                    UserPrefs.setAgeStr(LoginActivity.this, "UNKNOWN");
                    finish();
                }

                @Override
                public void onError(final Object error) {
                    // On a failed logout every login flag and preference is left as it was; the
                    // user stays logged in and only sees the toast.
                    Log.e("LoginActivity", "onError - Membership_logout");
                    ToastUtils.makeText(getApplicationContext(), R.string.err_login_server_fail, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        } else if (!SysApplication.loggedIn) {
            // login
            final int entryIndex = intent.getIntExtra("EXTRA_ENTRY_TYPE", 0);
            try {
                // The screen is closed at once, before the login starts; the listener below still
                // uses this activity as its context.
                finish();

                final MembershipApi membershipApi = MembershipApi.getInstance();
                final ApiResultListener listener = new ApiResultListener() {
                    @Override
                    public void onSuccess(Object response) {
                        // The cast expects the login response to be a ServiceTicket; it is stored
                        // on the application before either path below uses it.
                        ServiceTicket ticket = (ServiceTicket) response;
                        SysApplication.getInstance().serviceTicket = ticket;
                        // With an AccountKit access token present the session continues its own
                        // login; otherwise the application handles the ticket with this activity.
                        if(AccountKit.getCurrentAccessToken() != null){
                            MembershipApi.getInstance().getSessionState().continueLogin();
                        }else{
                            SysApplication.getInstance().handleServiceTicket(ticket, LoginActivity.this);
                        }

                    }

                    @Override
                    public void onError(final Object error) {
                        Log.e("LoginActivity", "onError - Membership_login");

                        ProfileUpdatedEvent profileUpdatedEvent = new ProfileUpdatedEvent();
                        // Subscribers to ProfileUpdatedEvent learn of the failure through
                        // loginFailed being set.
                        profileUpdatedEvent.loginFailed = true;

                        EventBus.getDefault().post(profileUpdatedEvent);

                        // The new LoginActivity starts one more login with entry index 0 while the
                        // user is still logged out; when that one fails too, no further one opens.
                        if (!intent.getBooleanExtra("retry", false)) {
                            startActivity(new Intent(LoginActivity.this, LoginActivity.class).putExtra("retry", true));
                        }
                        ToastUtils.makeText(getApplicationContext(), R.string.err_login_server_fail, Toast.LENGTH_LONG).show();
                    }
                };

                // An index outside the EntryType range throws here, is caught below and only
                // logged, so no login starts; a missing extra gives index 0.
                final EntryType entryType = EntryType.values()[entryIndex];
                new StringBuilder()
                        .append("Membership_login - entryType: ").append(entryType)
                ;

                SysApplication.getInstance();
                // The login is prepared and the entry type stored on the shared session state
                // before startLogin is called with the listener.
                SysApplication.prepareLogin();
                membershipApi.getSessionState().entryType = entryType;
                membershipApi.startLogin(listener);
            } catch (Exception ex) {
                // Exceptions thrown while starting the login are only logged; any error after
                // startLogin returns comes through the listener instead.
                Log.e("LoginActivity", "onStart - Exception - ex: " + ex);
            }
        }
    }
}
