/*
 * Runs member sign-in against the membership service. requestTicket posts a ticket request
 * asynchronously and moves both outcomes onto the main thread. It stores the ticket, then calls
 * the listener. offerSignIn's chooser leads to startSignIn, which starts Google, Facebook or phone
 * login on activity and installs a result handler for the answers. Cancelling falls back to
 * keepGuest, a plain TYPE_NONE ticket. Screens learn outcomes through ProfileUpdatedEvent and
 * FanFeedRefreshEvent on the EventBus. updateMemberMe PUTs profile changes and keeps the returned
 * name and picture.
 */
package mobi.quarador.music.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.reflect.TypeToken;

import quarador.android.a601nikitamirzani.R;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.membership.api.ServiceTicketApi;
import io.swagger.client.membership.model.MemberMe;
import io.swagger.client.membership.model.ServiceTicket;
import io.swagger.client.membership.model.ServiceTicketRequest;
import io.swagger.client.membership.model.UpdateMemberMe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.FanFeedRefreshEvent;
import mobi.quarador.music.standard.util.ActivityResultHandler;
import mobi.quarador.music.standard.util.account.ProfileUpdatedEvent;
import mobi.quarador.music.standard.util.account.RelayStation;

import org.greenrobot.eventbus.EventBus;

/**
 * The member's sign-in session: which provider, where the login started, and the ticket and
 * profile requests of the membership service. Results arrive on the main thread.
 */
public final class AccountManager {
    /**
     * Request code of the Account Kit phone login. The installed result handler passes every other
     * code to Facebook's CallbackManager.
     */
    static final int PHONE_SIGN_IN = 9052;
    /**
     * The screen that starts the sign-in activities. startSignIn dereferences it at once, so it
     * must be set before a provider is chosen.
     */
    public Activity activity;
    /**
     * Read by updateMemberMe. Only FACEBOOK and GOOGLE sessions get the new nickname saved to
     * preferences.
     */
    public LoginType loginType = LoginType.TYPE_NONE;
    public EntryType entryType = EntryType.TYPE_NONE;
    String googleIdToken;
    String googleAccountId;
    private final MembershipApi membershipApi;
    /**
     * Membership callbacks may arrive off the main thread. Posting through this handler runs
     * listeners and EventBus posts on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest ticket that requestTicket received. It stays null until a request succeeds, and a
     * later failure leaves the old value in place. continueLogin reads its nickname.
     */
    private ServiceTicket lastTicket;

    AccountManager(MembershipApi membershipApi) {
        this.membershipApi = membershipApi;
    }

    /** Gets a ticket for the request (phone or Google sign-in), then posts a ProfileUpdatedEvent. */
    public void createServiceTicket(ServiceTicketRequest request, LoginType type) {
        // Success always leads to continueLogin and failure to postLoginFailed. continueLogin
        // reads the ticket back from lastTicket, not from result.
        requestTicket(request, type, new ApiResultListener() {
            @Override
            public void onSuccess(Object result) {
                continueLogin();
            }

            @Override
            public void onError(Object error) {
                postLoginFailed();
            }
        });
    }

    /**
     * listener may be null. type is stored together with the ticket, so MembershipApi knows which
     * provider the ticket came from.
     */
    void requestTicket(ServiceTicketRequest request, final LoginType type, final ApiResultListener listener) {
        try {
            // Each call builds a fresh membership client. If building the call throws
            // ApiException, the catch below reports it synchronously on the caller's thread
            // instead of posting it.
            new ServiceTicketApi(membershipApi.newMembershipClient()).membershipStV1StPostAsync(request, new ApiCallback<ServiceTicket>() {
                @Override
                public void onFailure(final ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(final ServiceTicket ticket, int statusCode, Map<String, List<String>> responseHeaders) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The ticket is saved before the listener runs, so continueLogin,
                            // which createServiceTicket's listener calls, already sees it.
                            lastTicket = ticket;
                            membershipApi.storeTicket(ticket, type);
                            if (listener != null) {
                                listener.onSuccess(ticket);
                            }
                        }
                    });
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
                }
            });
        } catch (ApiException e) {
            // Synchronous error path: it runs on the calling thread, unlike the posted callbacks.
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * A login the user started without a credential: the screen that asked offers Facebook, Google
     * and phone; the main screen starts the chosen provider. Cancelling gets the guest's ticket.
     */
    void offerSignIn(final ApiResultListener listener) {
        // The chooser is shown on SysApplication's current activity, which may differ from
        // activity, where the chosen flow starts. The tapped index goes unchanged to startSignIn
        // as its provider.
        new AlertDialog.Builder(SysApplication.getInstance().currentActivity)
                .setItems(R.array.sign_in_providers, (dialog, which) -> startSignIn(which, listener))
                .setOnCancelListener(dialog -> keepGuest(listener))
                .show();
    }

    /**
     * Google answers the main screen's 9051; Facebook's and Account Kit's answers come through
     * ActivityResultHandler.current: a Facebook token logs in again, a phone token goes to RelayStation.
     */
    void startSignIn(int provider, final ApiResultListener listener) {
        // Provider 1 is Google. Its result reaches the screen's own onActivityResult under code
        // 9051, so it returns before any ActivityResultHandler is installed.
        if (provider == 1) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(activity.getString(R.string.default_web_client_id)).build();
            activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), 9051);
            return;
        }
        final CallbackManager callbackManager = CallbackManager.Factory.create();
        // Replaces any earlier handler. The screen must forward its activity results to
        // ActivityResultHandler.current for the Facebook and phone answers to arrive.
        ActivityResultHandler.current = new ActivityResultHandler() {
            @Override
            public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != PHONE_SIGN_IN) {
                    return callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                // A phone result is judged only by whether Account Kit now holds an access token;
                // resultCode is not checked. With a token, RelayStation continues the login.
                // Otherwise the user stays a guest.
                if (AccountKit.getCurrentAccessToken() != null) {
                    activity.startActivity(new Intent(activity, RelayStation.class));
                } else {
                    keepGuest(listener);
                }
                return true;
            }
        };
        if (provider == 0) {
            // This callback registers on a fresh CallbackManager for each call. Success has
            // MembershipApi start the login with the same listener. Cancel falls back to a guest
            // ticket. An error posts loginFailed.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    membershipApi.startLogin(listener);
                }

                @Override
                public void onCancel() {
                    keepGuest(listener);
                }

                @Override
                public void onError(FacebookException error) {
                    postLoginFailed();
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        } else {
            // Any provider other than 0 or 1 starts the Account Kit phone login in token mode
            // under PHONE_SIGN_IN.
            activity.startActivityForResult(new Intent(activity, AccountKitActivity.class).putExtra(
                    AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, new AccountKitConfiguration.AccountKitConfigurationBuilder(
                            com.facebook.accountkit.ui.LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN).build()), PHONE_SIGN_IN);
        }
    }

    private void keepGuest(ApiResultListener listener) {
        // Parked taps are dropped first. Then an anonymous TYPE_NONE ticket is requested so the
        // user can go on as a guest, and the listener hears that request's outcome.
        dropParkedTaps();
        requestTicket(MembershipApi.newTicketRequest(), LoginType.TYPE_NONE, listener);
    }

    /** A sign-in the user started ends without a member: the screens and the pending launch drop the taps parked for it. */
    private static void dropParkedTaps() {
        // With the pending callback cleared, no deferred action runs after a sign-in that produced
        // no member. The loggedOut event tells the screens to do the same.
        SysApplication.getInstance().pendingLoginCallback = null;
        FanFeedRefreshEvent event = new FanFeedRefreshEvent();
        event.loggedOut = true;
        EventBus.getDefault().post(event);
    }

    /** After a ticket: tells the screens the profile is in, and whether the member still needs a name. */
    public void continueLogin() {
        ProfileUpdatedEvent event = new ProfileUpdatedEvent();
        // needsUserName is true only when a ticket exists with an empty nickname. With no ticket
        // it is false. Example: nickname "" gives needsUserName true, so the ticket is not applied
        // and the screens ask for a name.
        event.needsUserName = lastTicket != null && TextUtils.isEmpty(lastTicket.getNickName());
        // The ticket is applied only once the member has a name. When lastTicket is null, nothing
        // is applied, but the event is still posted.
        if (lastTicket != null && !event.needsUserName) {
            SysApplication.getInstance().handleServiceTicket(lastTicket, activity);
        }
        EventBus.getDefault().post(event);
    }

    void postLoginFailed() {
        // Like keepGuest, this clears parked taps, then flags the event loginFailed without
        // requesting any ticket.
        dropParkedTaps();
        ProfileUpdatedEvent event = new ProfileUpdatedEvent();
        event.loginFailed = true;
        EventBus.getDefault().post(event);
    }

    /** PUT /membership_st_v1/me; a ProfileUpdatedEvent tells whether the name was taken over. */
    public void updateMemberMe(UpdateMemberMe body, final ApiResultListener listener) {
        ApiClient client = membershipApi.newMembershipClient();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        try {
            // The request is built directly on ApiClient: a PUT of the JSON body with no query,
            // form or auth parameters. The response is parsed as MemberMe.
            client.executeAsync(client.buildCall("/membership_st_v1/me", "PUT", new ArrayList<>(), body, headers,
                    new HashMap<>(), new String[0], null), new TypeToken<MemberMe>() {
            }.getType(), new ApiCallback<MemberMe>() {
                @Override
                public void onFailure(final ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProfileUpdatedEvent event = new ProfileUpdatedEvent();
                            // Screens hear that the name was not taken before the listener, if
                            // any, gets the error.
                            event.nameUpdated = false;
                            EventBus.getDefault().post(event);
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(final MemberMe me, int statusCode, Map<String, List<String>> responseHeaders) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The returned nickname and picture are kept app-wide before the event
                            // goes out, so screens that react to nameUpdated see the new values.
                            SysApplication.getInstance().keepProfile(me.getNickName(), me.getPicture());
                            // Phone and guest sessions skip saving the nickname.
                            if (loginType == LoginType.FACEBOOK || loginType == LoginType.GOOGLE) {
                                // the name a social member took after its ticket, which LastLoginRestorer sends again
                                PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance()).edit()
                                        .putString("pref_lc_nickname", me.getNickName()).apply();
                            }
                            ProfileUpdatedEvent event = new ProfileUpdatedEvent();
                            event.nameUpdated = true;
                            EventBus.getDefault().post(event);
                            if (listener != null) {
                                listener.onSuccess(me);
                            }
                        }
                    });
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
                }
            });
        } catch (ApiException e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Only the picture is set, and no listener is passed, so the outcome shows only as the
     * ProfileUpdatedEvent, which still carries nameUpdated.
     */
    void updateUserIcon(String uploadLink) {
        UpdateMemberMe body = new UpdateMemberMe();
        body.setPicture(uploadLink);
        updateMemberMe(body, null);
    }
}
