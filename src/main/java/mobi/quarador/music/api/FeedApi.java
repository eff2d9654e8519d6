/*
 * Builds the feed endpoints' shared HTTP client with device headers and a bearer key, then runs
 * each feed request off the main thread and delivers its result on the main thread. Every public
 * call bundles three objects: a deferred call that does the blocking request, a success consumer,
 * and a retry action that reruns the same call. When a request fails with 401, handleApiError
 * reports that, refreshToken logs in again and updates the key, and the retry action sends the
 * request again with the same arguments. getCommentsAndStarUsers runs two requests in parallel and
 * zips them, and turns each branch's failure into a response code.
 */
package mobi.quarador.music.api;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.feed.api.FeedBoostApi;
import io.swagger.client.feed.api.FeedCommentApi;
import io.swagger.client.feed.api.FeedPostApi;
import io.swagger.client.feed.api.FeedReplyApi;

import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.LoginEvent;
import mobi.quarador.music.standard.environment.EnvironmentManager;

import org.greenrobot.eventbus.EventBus;

/**
 * app:ApiFeed
 */
public final class FeedApi {

    /**
     * Sent on every request as the device-type header.
     */
    private final String deviceType = "ANDROID";
    private final String deviceModel;
    /**
     * Package-visible so RepliesCallable can build its reply client from it. Every lazily created
     * endpoint client shares it, along with its headers and key.
     */
    ApiClient apiClient;
    private final String appVersion;
    private FeedPostApi postApi;
    private FeedCommentApi commentApi;
    private FeedBoostApi boostApi;
    /**
     * Package-visible and created lazily by RepliesCallable, since this class has no getter for
     * it.
     */
    FeedReplyApi replyApi;

    /**
     * Runs setup in order: the HTTP client and base path first, then the key, then the default
     * headers, so every later endpoint client sees all three.
     */
    FeedApi() {
        SysApplication mac = SysApplication.getInstance();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // If the model already starts with the manufacturer, only the model is capitalized.
        // Otherwise the result is the capitalized manufacturer, a space, and the model. For
        // example, manufacturer "Google" with model "Google Pixel" gives capitalize("Google
        // Pixel").
        deviceModel = model.startsWith(manufacturer) ? mac.capitalize(model) : mac.capitalize(manufacturer) + " " + model;
        appVersion = "1.9260.0001";

        apiClient = new ApiClient();
        // Reuses the application's shared HTTP client, so these requests share its connection
        // settings.
        apiClient.setHttpClient(SysApplication.getInstance().getHttpClient());
        // The base path is the environment's API URL with "/feed/v1" appended.
        String basePath = String.format("%s/feed/v1", EnvironmentManager.getApiUrl());
        apiClient.setBasePath(basePath);

        // apiClient is already set at this point, so the null guard in updateApiKey passes and the
        // current ticket is installed.
        updateApiKey();

        //set default api header
        apiClient.addDefaultHeader("ESCAPEX-DEVICE-TYPE", deviceType);
        // The model and version headers come from the values computed above, so they are set once
        // per instance.
        apiClient.addDefaultHeader("ESCAPEX-DEVICE-MODEL", deviceModel);
        apiClient.addDefaultHeader("ESCAPEX-DEVICE-APP-VERSION", appVersion);
        new StringBuilder("setApiClientHeader: ").append(SysApplication.appId)
                .append(", OS: ").append(deviceType)
                .append(", DEVICE: ").append(deviceModel)
                .append(", VERSION: ").append(appVersion);
    }

    /**
     * Copies the current membership service ticket into the client as a bearer key. refreshToken
     * calls this again after a login, so later and retried requests use the new ticket.
     */
    final void updateApiKey() {
        if (apiClient != null) {
            String serviceTicket = MembershipApi.getInstance().getServiceTicket();
            apiClient.setApiKeyPrefix("Bearer");
            // When there is no ticket, "0" is sent instead, so requests still carry a key.
            apiClient.setApiKey(TextUtils.isEmpty(serviceTicket) ? "0" : serviceTicket);
        }
    }

    /**
     * Each endpoint getter creates its client on first use and then reuses that one instance,
     * which shares apiClient.
     */
    final FeedPostApi getPostApi() {
        if (postApi == null) {
            postApi = new FeedPostApi(apiClient);
        }
        return postApi;
    }

    final FeedCommentApi getCommentApi() {
        if (commentApi == null) {
            commentApi = new FeedCommentApi(apiClient);
        }
        return commentApi;
    }

    final FeedBoostApi getBoostApi() {
        if (boostApi == null) {
            boostApi = new FeedBoostApi(apiClient);
        }
        return boostApi;
    }

    /**
     * A null listener makes this a no-op, so callers may pass null when they don't need the
     * result.
     */
    static void returnSuccess(ApiResultListener callback, Object result) {
        new StringBuilder("returnSuccess").append(result == null ? "null" : result.getClass());
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    static void returnError(ApiResultListener callback, Object error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * Returns true only for an ApiException with code 401, and then reports nothing to the
     * listener. Every other failure is sent to onError at once and returns false. An ApiException
     * passes itself on. Any other throwable, such as an IO failure, keeps the code at -1 and
     * reaches onError as null.
     */
    static boolean handleApiError(Throwable throwable, ApiResultListener callback) {
        boolean isUnauthorized = false;
        int errorCode = -1;
        if (throwable instanceof ApiException) {
            ApiException ae = (ApiException) throwable;
            errorCode = ae.getCode();
            new StringBuilder("getErrorCode - error code: ").append(errorCode)
                    .append(", msg: ").append(ae.getMessage())
                    .append(", responseBody: ").append(ae.getResponseBody());
        } else {
            Log.e("ApiFeed", "getErrorCode: ", throwable);
        }
        // -1 and every code other than 401 take the default branch.
        switch (errorCode) {
            case 401:
                isUnauthorized = true;
                break;
            default:
                // Non-API throwables are logged above, but the listener receives null for them.
                returnError(callback, throwable instanceof ApiException ? (ApiException) throwable : null);
                break;
        }
        return isUnauthorized;
    }

    /**
     * Starts a fresh login. On success it updates the key, runs the success callback (usually a
     * retry) and posts LoginEvent(true). On error it runs the error callback and posts
     * LoginEvent(false). Either callback may be null.
     */
    final void refreshToken(ResultCallback tokenSuccessCallback, ResultCallback tokenErrorCallback) {
        MembershipApi.getInstance().startLogin(new ApiResultListener() {

            @Override
            public final void onSuccess(Object result) {
                // Must come before the success callback, or the retried request would still carry
                // the old ticket and fail again.
                updateApiKey();
                if (tokenSuccessCallback != null) {
                    tokenSuccessCallback.onResult(result);
                }
                // Posted after the callback, so subscribers see the event once the retry has
                // already been sent.
                EventBus.getDefault().post(new LoginEvent(true));
            }

            @Override
            public final void onError(Object error) {
                if (tokenErrorCallback != null) {
                    tokenErrorCallback.onResult(error);
                }
                EventBus.getDefault().post(new LoginEvent(false));
            }
        });
    }

    /**
     * The single pipeline for plain requests. The call runs on the IO scheduler and both consumers
     * run on the Android main thread, so listeners can touch views directly.
     */
    private void executeRequest(ApiResultListener callback, ThrowingSupplier call, ResultCallback retry) {
        // The result of subscribe is not kept, so nothing here can cancel an in-flight request.
        io.reactivex.Observable.create(new FeedRequestEmitter(call))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SuccessConsumer(this, callback),
                        new ErrorHandlerConsumer(this, callback, retry));
    }

    /**
     * The retry object here is built by DispatchIntPairConsumer, unlike most methods that use a
     * dedicated retry action.
     */
    final void getPosts(int startIndex, int limit, ApiResultListener callback) {
        new StringBuilder("getPosts - startIndex: ").append(startIndex).append(", limit: ").append(limit);
        executeRequest(callback, new PostsCallable(this, startIndex, limit),
                new DispatchIntPairConsumer(this, startIndex, limit, callback));
    }

    final void getPost(long postId, ApiResultListener callback) {
        executeRequest(callback, new FetchPostCallable(this, postId), new DispatchLongConsumer(this, postId, callback));
    }

    final void getComments(long postId, int startIndex, int limit, boolean includeStarUserComments, ApiResultListener callback) {
        new StringBuilder("getComments - postId: ").append(postId)
                .append(", startIndex: ").append(startIndex)
                .append(", limit: ").append(limit)
                .append(", includeStarUserComments: ").append(includeStarUserComments);
        executeRequest(callback,
                new FetchCommentsCallable(this, postId, includeStarUserComments, startIndex, limit),
                new DispatchCommentsConsumer(this, postId, startIndex, limit, includeStarUserComments, callback));
    }

    /**
     * Fetches one page of comments and one page of star-user comments in parallel and delivers
     * both to the listener as a single map. A 401 on either side triggers one refresh and retry of
     * the whole pair.
     */
    final void getCommentsAndStarUsers(long postId, int startIndex, int commentsLimit, int starUserLimit, ApiResultListener callback) {
        new StringBuilder("getStarUserComments - postId: ").append(postId)
                .append(", startIndex: ").append(startIndex)
                .append(", commentLimit: ").append(commentsLimit)
                .append(", starUserLimit: ").append(starUserLimit);

        // onErrorReturn keeps a failure on this branch from cancelling the zip. The error becomes
        // a response carrying the HTTP code, or -1.
        io.reactivex.Observable comments = io.reactivex.Observable.create(new FetchCommentsTimed(this, postId, startIndex, commentsLimit))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorReturn(StarUserCommentsErrorMapper.INSTANCE);
        io.reactivex.Observable starUsers = io.reactivex.Observable.create(new StarUserCommentsEmitter(this, postId, startIndex, starUserLimit))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorReturn(StarUserCommentsBErrorMapper.INSTANCE);
        // zip waits until both branches have emitted once, then pairs them through CommentsZipper.
        // Only the 401 rethrown there reaches the error consumer.
        io.reactivex.Observable combined = io.reactivex.Observable
                .zip(comments, starUsers, CommentsZipper.INSTANCE);
        // Observes on the main thread after the zip, so the listener is called there whichever IO
        // thread finished last.
        combined
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ZipSuccessConsumer(this, callback),
                        new ZipErrorConsumer(this, callback, postId, startIndex, commentsLimit, starUserLimit));
    }

    final void getStarUserComments(long postId, int startIndex, int limit, ApiResultListener result) {
        new StringBuilder("getStarUserComments - postId: ").append(postId)
                .append(", startIndex: ").append(startIndex)
                .append(", limit: ").append(limit);
        executeRequest(result,
                new StarUserCommentsCallable(this, postId, startIndex, limit),
                new RetryStarUserCommentsAction(this, postId, startIndex, limit, result));
    }

    public final void getComment(long postId, long commentId, ApiResultListener callback) {
        new StringBuilder("getComment - postId: ").append(postId).append(", commentId: ").append(commentId);
        executeRequest(callback,
                new CommentCallable(this, postId, commentId),
                new CommentRetryAction(this, postId, commentId, callback));
    }

    final void getReplies(long postId, long commentId, int startIndex, int limit, ApiResultListener callback) {
        new StringBuilder("getReplies - postId: ").append(postId)
                .append(", commentId: ").append(commentId)
                .append(", startIndex: ").append(startIndex)
                .append(", limit: ").append(limit);
        executeRequest(callback,
                new RepliesCallable(this, postId, commentId, startIndex, limit),
                new RepliesRetryAction(this, postId, commentId, startIndex, limit, callback));
    }

    public final void getStarUsers(long postId, int startIndex, int limit, ApiResultListener callback) {
        new StringBuilder("getStarUsers - postId: ").append(postId)
                .append(", startIndex: ").append(startIndex)
                .append(", limit: ").append(limit);
        executeRequest(callback,
                new StarUsersCallable(this, postId, startIndex, limit),
                new StarUsersRetryAction(this, postId, startIndex, limit, callback));
    }

    public final void getStarUsersByName(long postId, String name, int startIndex, int limit, ApiResultListener callback) {
        new StringBuilder("getStarUsers - postId: ").append(postId)
                .append(", displayName: ").append(name)
                .append(", startIndex: ").append(startIndex)
                .append(", limit: ").append(limit);
        executeRequest(callback,
                new NamedStarUsersCallable(this, postId, name, startIndex, limit),
                new NamedStarUsersRetryAction(this, postId, name, startIndex, limit, callback));
    }

    /**
     * The list is kept by reference in both the call and the retry, so a retry sends whatever the
     * list holds when it runs.
     */
    final void getMeBoosts(List<Long> postIds, ApiResultListener callback) {
        executeRequest(callback,
                new MeBoostsCallable(this, postIds),
                new MeBoostsRetryAction(this, postIds, callback));
    }


}
