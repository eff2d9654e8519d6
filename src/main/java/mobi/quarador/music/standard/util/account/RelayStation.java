/*
 * Bridges phone sign-in and the membership service. When AccountKit holds an access token, this
 * activity sends that token as the password of a service-ticket request, together with the client
 * identifier, client version, package name and the locale's country. The answer is awaited as a
 * ProfileUpdatedEvent on the main thread; it opens EnterUserNameActivtiy when a user name is still
 * needed and then finishes this screen. Without a token, the activity finishes right away.
 */
package mobi.quarador.music.standard.util.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.membership.model.ServiceTicketMeta;
import io.swagger.client.membership.model.ServiceTicketRequest;

import mobi.quarador.music.api.AccountManager;
import mobi.quarador.music.api.LoginType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Exchanges the phone sign-in token for a service ticket.
 */
public class RelayStation extends Activity {

    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relay_station);

        // Registered before the ticket request so that an event posted in response reaches
        // onMessageEvent; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        progressBar = (ProgressBar) findViewById(R.id.relay_station_progress);
        progressBar.setVisibility(View.VISIBLE);

        if (AccountKit.getCurrentAccessToken() != null) {
            MembershipApi membershipApi = MembershipApi.getInstance();
            AccessToken currentAccessToken = AccountKit.getCurrentAccessToken();
            AccountManager accountManager = membershipApi.getAccountManager();
            if (currentAccessToken != null) {
                new StringBuilder("handlePhoneSignInResult - result: ").append(currentAccessToken);
                if (currentAccessToken != null) {
                    // The country comes from the app context's configuration locale, such as "US";
                    // it is empty when the locale has no region.
                    String country = SysApplication.getAppContext().getResources().getConfiguration().locale.getCountry();
                    String clientIdentifier = SysApplication.getInstance().getClientIdentifier();
                    String packageName = SysApplication.getInstance().getPackageName();
                    ServiceTicketRequest request = new ServiceTicketRequest();
                    request.setPassword(currentAccessToken.getToken());
                    request.setClientIdentifier(clientIdentifier);
                    request.setClientVersion(SysApplication.getInstance().getClientVersion());
                    // The provider and platform codes are fixed for this phone sign-in path.
                    request.setIdProvider(2);
                    request.setPlatform(0);
                    request.setPackageName(packageName);
                    ServiceTicketMeta meta = new ServiceTicketMeta();
                    meta.setCountryCode(country);
                    request.setMeta(meta);
                    new StringBuilder("prepareCreateTicketForPhoneSignIn - body = ").append(request);
                    // LoginType.TYPE_PHONE tags the request as a phone login; no result is
                    // returned here.
                    accountManager.createServiceTicket(request, LoginType.TYPE_PHONE);
                }
            }
        } else {
            // There is no phone session to exchange, so nothing is requested.
            finish();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProfileUpdatedEvent event) {

        if (event.needsUserName) {
            startActivity(new Intent(RelayStation.this, EnterUserNameActivtiy.class));

        }

        // In either case the spinner is hidden and this screen closes, leaving only the name
        // screen if it was started.
        progressBar.setVisibility(View.GONE);
        finish();
    }
}
