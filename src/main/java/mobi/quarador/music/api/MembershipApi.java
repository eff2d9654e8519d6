package mobi.quarador.music.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccountKit;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import io.swagger.client.ApiClient;
import io.swagger.client.membership.model.ServiceTicket;
import io.swagger.client.membership.model.ServiceTicketMeta;
import io.swagger.client.membership.model.ServiceTicketRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.account.EnterUserNameActivtiy;

/**
 * The app's entry to its backend: keeps the member's service ticket and hands out the feed
 * (content) and fan-feed APIs. The fetch* methods are the screens' names for the feed and
 * fan-feed calls.
 */
public final class MembershipApi {
    private static final String PREFS = "membership";
    private static final int COMMENT_PAGE = 20;
    private static MembershipApi instance;

    private String serviceTicket;
    private final AccountManager accountManager = new AccountManager(this);
    private FeedApi contentApi;
    private FanFeedApi fanApi;

    public static synchronized MembershipApi getInstance() {
        if (instance == null) {
            instance = new MembershipApi();
        }
        return instance;
    }

    private MembershipApi() {
        SharedPreferences prefs = prefs();
        serviceTicket = prefs.getString("serviceTicket", null);
        accountManager.loginType = LoginType.values()[prefs.getInt("loginType", 0)];
    }

    private static SharedPreferences prefs() {
        return SysApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A client on the membership host ({Api}), on the app's HTTP client. */
    ApiClient newMembershipClient() {
        ApiClient client = new ApiClient();
        client.setHttpClient(SysApplication.getInstance().getHttpClient());
        client.setBasePath(EnvironmentManager.getApiUrl());
        if (!TextUtils.isEmpty(serviceTicket)) {
            client.setApiKeyPrefix("Bearer");
            client.setApiKey(serviceTicket);
        }
        return client;
    }

    /** Stores a newly issued ticket and the provider it was issued for. */
    void storeTicket(ServiceTicket ticket, LoginType loginType) {
        serviceTicket = ticket.getServiceTicket();
        accountManager.loginType = loginType;
        SysApplication.getInstance().serviceTicket = ticket;
        UserSession.instance.setMemberCode(ticket.getMemberId());
        prefs().edit().putString("serviceTicket", serviceTicket)
                .putInt("loginType", loginType.ordinal()).apply();
        if (loginType == LoginType.FACEBOOK || loginType == LoginType.GOOGLE) {
            // the last social login, which LastLoginRestorer sends again
            PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance()).edit()
                    .putInt("pref_lc_type", loginType.ordinal())
                    .putString("pref_lc_id", loginType == LoginType.FACEBOOK
                            ? AccessToken.getCurrentAccessToken().getUserId() : accountManager.googleAccountId)
                    .putString("pref_lc_nickname", ticket.getNickName()).apply();
        }
        if (contentApi != null) {
            contentApi.updateApiKey();
        }
    }

    public String getServiceTicket() {
        return serviceTicket;
    }

    public String getTicket() {
        return serviceTicket;
    }

    /** A guest holds no ticket, or one issued without a sign-in provider. */
    public boolean isGuest() {
        return TextUtils.isEmpty(serviceTicket) || accountManager.loginType == LoginType.TYPE_NONE;
    }

    public String getPackageName() {
        return SysApplication.getInstance().getPackageName();
    }

    public String getConvertPackageName() {
        return SysApplication.getInstance().getPackageName();
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public AccountManager getSessionState() {
        return accountManager;
    }

    public synchronized FeedApi getContentApi() {
        if (contentApi == null) {
            contentApi = new FeedApi();
        }
        return contentApi;
    }

    public synchronized FanFeedApi getFanApi() {
        if (fanApi == null) {
            fanApi = new FanFeedApi();
        }
        return fanApi;
    }

    public FanFeedApi getFanFeedApi() {
        return getFanApi();
    }

    /**
     * Gets a new ticket with the credential the member signed in with (phone, Facebook, or the
     * Google account passed to handleGoogleSignInResult); without one, a login the user started
     * offers the providers, and any other gets a guest's ticket.
     */
    public void startLogin(ApiResultListener listener) {
        ServiceTicketRequest request = newTicketRequest();
        LoginType type = LoginType.TYPE_NONE;
        if (AccountKit.isInitialized() && AccountKit.getCurrentAccessToken() != null) {
            type = LoginType.TYPE_PHONE;
            request.setPassword(AccountKit.getCurrentAccessToken().getToken());
        } else if (FacebookSdk.isInitialized() && AccessToken.getCurrentAccessToken() != null) {
            type = LoginType.FACEBOOK;
            request.setPassword(AccessToken.getCurrentAccessToken().getToken());
        } else if (accountManager.googleIdToken != null) {
            type = LoginType.GOOGLE;
            request.setPassword(accountManager.googleIdToken);
        }
        if (type != LoginType.TYPE_NONE) {
            request.setIdProvider(type.ordinal());
        } else if (accountManager.entryType != EntryType.TYPE_NONE) {
            accountManager.offerSignIn(listener);
            return;
        }
        accountManager.requestTicket(request, type, listener);
    }

    static ServiceTicketRequest newTicketRequest() {
        SysApplication app = SysApplication.getInstance();
        ServiceTicketRequest request = new ServiceTicketRequest();
        request.setClientIdentifier(app.getClientIdentifier());
        request.setClientVersion(app.getClientVersion());
        request.setPlatform(0);
        request.setPackageName(app.getPackageName());
        ServiceTicketMeta meta = new ServiceTicketMeta();
        meta.setCountryCode(app.getResources().getConfiguration().locale.getCountry());
        request.setMeta(meta);
        return request;
    }

    /**
     * A successful Google sign-in gets a ticket for that account; a member without a name then
     * chooses one, as after a phone login. A failed one reports a failed login.
     */
    public void handleGoogleSignInResult(GoogleSignInResult result) {
        GoogleSignInAccount account = result == null ? null : result.getSignInAccount();
        if (result == null || !result.isSuccess() || account == null) {
            accountManager.postLoginFailed();
            return;
        }
        accountManager.googleIdToken = account.getIdToken();
        accountManager.googleAccountId = account.getId();
        ServiceTicketRequest request = newTicketRequest();
        request.setIdProvider(LoginType.GOOGLE.ordinal());
        request.setPassword(account.getIdToken());
        accountManager.requestTicket(request, LoginType.GOOGLE, new ApiResultListener() {
            @Override
            public void onSuccess(Object ticket) {
                accountManager.continueLogin();
                if (TextUtils.isEmpty(((ServiceTicket) ticket).getNickName()) && accountManager.activity != null) {
                    accountManager.activity.startActivity(new Intent(accountManager.activity, EnterUserNameActivtiy.class));
                }
            }

            @Override
            public void onError(Object error) {
                accountManager.postLoginFailed();
            }
        });
    }

    /** Forgets the ticket and ends the provider's sign-in; the listener hears success once it is gone. */
    public void logout(ApiResultListener listener) {
        serviceTicket = null;
        accountManager.loginType = LoginType.TYPE_NONE;
        accountManager.googleIdToken = null;
        LoginManager.getInstance().logOut();
        AccountKit.logOut();
        UserSession.instance.setMemberCode(null);
        prefs().edit().clear().apply();
        if (contentApi != null) {
            contentApi.updateApiKey();
        }
        if (listener != null) {
            listener.onSuccess(null);
        }
    }

    /** Sets the member's picture to the uploaded image at the given link. */
    public void updateUserIcon(String uploadLink, Context context) {
        accountManager.updateUserIcon(uploadLink);
    }

    // ---- artist feed ("content") ----

    public void fetchContentPage(int start, int limit, ApiResultListener callback) {
        getContentApi().getPosts(start, limit, callback);
    }

    public void fetchContent(long postId, ApiResultListener callback) {
        getContentApi().getPost(postId, callback);
    }

    /** The post's boost totals of the member (a FeedGetBoostsResponse). */
    public void fetchContentSingle(long postId, ApiResultListener callback) {
        getContentApi().getMeBoosts(Collections.singletonList(postId), callback);
    }

    /** First comment page with the star users' comments: a Map with "comments" and "starUsers". */
    public void fetchContentFirstPage(long postId, ApiResultListener callback) {
        getContentApi().getCommentsAndStarUsers(postId, 0, COMMENT_PAGE, COMMENT_PAGE, callback);
    }

    public void fetchContentList(long postId, int start, ApiResultListener callback) {
        getContentApi().getComments(postId, start, COMMENT_PAGE, false, callback);
    }

    public void fetchContentSince(long postId, long commentId, int start, ApiResultListener callback) {
        getContentApi().getReplies(postId, commentId, start, COMMENT_PAGE, callback);
    }

    // ---- fan feed ----

    public void fetchFanDetail(long postId, ApiResultListener callback) {
        getFanApi().getPost(postId, callback);
    }

    /** The top rankCount superstars of each post. */
    public void fetchFanList(List<Long> postIds, int rankCount, ApiResultListener callback) {
        getFanApi().searchSuperstars(postIds, rankCount, null, callback);
    }

    /** The first three superstars of each post (the fans row of a post). */
    public void fetchFanList(List<Long> postIds, String sessionId, ApiResultListener callback) {
        getFanApi().searchSuperstars(postIds, 3, null, callback);
    }

    public void fetchFansByNames(List<?> names, ApiResultListener callback) {
        List<String> data = new ArrayList<>();
        for (Object name : names) {
            data.add(String.valueOf(name));
        }
        getFanApi().getSuperstarsByNames(data, callback);
    }

    public void fetchFanPage(long postId, int start, ApiResultListener callback) {
        getFanApi().getComments(postId, start, COMMENT_PAGE, callback);
    }

    public void fetchFanPageSince(long postId, long commentId, int start, ApiResultListener callback) {
        getFanApi().getReplies(postId, commentId, start, COMMENT_PAGE, callback);
    }

    /** Reports the post with the chosen keyword as reason; it is blocked for this member. */
    public void fetchFanByKeyword(long postId, String keyword, ApiResultListener callback) {
        getFanApi().blockPost(postId, keyword, callback);
    }

    /** Hides the post from this member's fan feed. */
    public void fetchFanRank(long postId, ApiResultListener callback) {
        getFanApi().hidePost(postId, callback);
    }

    /** Removes the member's own post. */
    public void fetchFanProfile(long postId, ApiResultListener callback) {
        getFanApi().deletePost(postId, callback);
    }
}
