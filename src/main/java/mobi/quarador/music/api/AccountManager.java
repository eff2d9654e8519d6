package mobi.quarador.music.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.membership.api.ServiceTicketApi;
import io.swagger.client.membership.model.MemberMe;
import io.swagger.client.membership.model.ServiceTicket;
import io.swagger.client.membership.model.ServiceTicketRequest;
import io.swagger.client.membership.model.UpdateMemberMe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.account.ProfileUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The member's sign-in session: which provider, where the login started, and the ticket and
 * profile requests of the membership service. Results arrive on the main thread.
 */
public final class AccountManager {
    public Activity activity;
    public LoginType loginType = LoginType.TYPE_NONE;
    public EntryType entryType = EntryType.TYPE_NONE;
    String googleIdToken;
    String googleAccountId;
    private final MembershipApi membershipApi;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ServiceTicket lastTicket;

    AccountManager(MembershipApi membershipApi) {
        this.membershipApi = membershipApi;
    }

    /** Gets a ticket for the request (phone or Google sign-in), then posts a ProfileUpdatedEvent. */
    public void createServiceTicket(ServiceTicketRequest request, LoginType type) {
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

    void requestTicket(ServiceTicketRequest request, final LoginType type, final ApiResultListener listener) {
        try {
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
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /** After a ticket: tells the screens the profile is in, and whether the member still needs a name. */
    public void continueLogin() {
        ProfileUpdatedEvent event = new ProfileUpdatedEvent();
        event.needsUserName = lastTicket != null && TextUtils.isEmpty(lastTicket.getNickName());
        if (lastTicket != null && !event.needsUserName) {
            SysApplication.getInstance().handleServiceTicket(lastTicket, activity);
        }
        EventBus.getDefault().post(event);
    }

    void postLoginFailed() {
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
            client.executeAsync(client.buildCall("/membership_st_v1/me", "PUT", new ArrayList<>(), body, headers,
                    new HashMap<>(), new String[0], null), new TypeToken<MemberMe>() {
            }.getType(), new ApiCallback<MemberMe>() {
                @Override
                public void onFailure(final ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProfileUpdatedEvent event = new ProfileUpdatedEvent();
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
                            SysApplication.getInstance().keepProfile(me.getNickName(), me.getPicture());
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

    void updateUserIcon(String uploadLink) {
        UpdateMemberMe body = new UpdateMemberMe();
        body.setPicture(uploadLink);
        updateMemberMe(body, null);
    }
}
