/*
 * Wraps three HTTP endpoints under /membership_st_v1/st: a POST that submits a MigrationRequest, a
 * GET that reports migration status for a package name and old account, and a POST that sends a
 * ServiceTicketRequest and returns a ServiceTicket. Each endpoint follows one chain. A public sync
 * or Async method calls a private ValidateBeforeCall check, which throws ApiException when a
 * required argument is missing. That check then calls the public ...Call builder, and the
 * resulting Call goes to the ApiClient's execute or executeAsync. The only state is the ApiClient
 * field, whose HTTP client's network interceptor list is changed briefly while a call with a
 * download listener is built.
 */
package io.swagger.client.membership.api;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;
import io.swagger.client.Configuration;
import io.swagger.client.Pair;
import io.swagger.client.ProgressRequestBody;
import io.swagger.client.ProgressResponseBody;
import io.swagger.client.membership.model.MigrationRequest;
import io.swagger.client.membership.model.ServiceTicket;
import io.swagger.client.membership.model.ServiceTicketRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state; every method reads the current apiClient at call time, so
 * setApiClient affects only calls built after it.
 */
public class ServiceTicketApi {
    private ApiClient apiClient;

    public ServiceTicketApi() {
        // Reads the default client once, at construction; a later replacement of the default
        // client does not reach this instance unless setApiClient is called.
        this(Configuration.getDefaultApiClient());
    }

    public ServiceTicketApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return this.apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Builds the migration POST but does not send it. The MigrationRequest body goes to buildCall,
     * Accept and Content-Type both ask for application/json, and no auth scheme names are passed.
     * This builder makes no required-argument check itself; that check lives on the sync and Async
     * path.
     */
    public Call membershipStV1StMigrationPostCall(MigrationRequest body, ProgressResponseBody.ProgressListener progressListener, ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException {
        List<Pair> queryParams = new ArrayList<>();
        Map<String, String> localVarHeaderParams = new HashMap<>();
        Map<String, Object> localVarFormParams = new HashMap<>();
        String[] localVarAccepts = new String[]{"application/json"};
        // selectHeaderAccept may return null, and the header is added only when it does not, so a
        // null result leaves Accept off the request.
        String localVarHeaderAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarHeaderAccept != null) {
            localVarHeaderParams.put("Accept", localVarHeaderAccept);
        }
        String[] localVarContentTypes = new String[]{"application/json"};
        localVarHeaderParams.put("Content-Type", this.apiClient.selectHeaderContentType(localVarContentTypes));
        Interceptor progressInterceptor = null;
        // Download progress is reported by wrapping the response body in ProgressResponseBody
        // inside a network interceptor; with no listener, the shared client is left untouched.
        if (progressListener != null) {
            progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), progressListener)).build();
                }
            };
            // Adds the interceptor to the shared HTTP client's list; the finally block below must
            // remove it, or it would stay on that client for calls built afterwards.
            this.apiClient.getHttpClient().networkInterceptors().add(progressInterceptor);
        }
        // Empty array, so buildCall is given no authentication scheme names for this endpoint.
        String[] localVarAuthNames = new String[0];
        // The built call keeps its own copy of the interceptors, so the shared client drops it here.
        try {
            return this.apiClient.buildCall("/membership_st_v1/st/migration", "POST", queryParams, body, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
        } finally {
            // Null when no listener was given; in that case nothing was added and nothing is
            // removed.
            if (progressInterceptor != null) {
                this.apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Throws ApiException before any request is built when body is null; a non-null body is passed
     * on unchanged, along with both listeners.
     */
    private Call membershipStV1StMigrationPostValidateBeforeCall(MigrationRequest body, ProgressResponseBody.ProgressListener progressListener, ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException {
        if (body != null) {
            return membershipStV1StMigrationPostCall(body, progressListener, progressRequestListener);
        }
        throw new ApiException("Missing the required parameter 'body' when calling membershipStV1StMigrationPost(Async)");
    }

    /**
     * Runs the request through the WithHttpInfo variant and discards the returned ApiResponse,
     * including its status code and headers.
     */
    public void membershipStV1StMigrationPost(MigrationRequest body) throws ApiException {
        membershipStV1StMigrationPostWithHttpInfo(body);
    }

    /**
     * Passes null for both listeners, so no interceptor is added, and uses the execute overload
     * without a return type because the endpoint yields Void.
     */
    public ApiResponse<Void> membershipStV1StMigrationPostWithHttpInfo(MigrationRequest body) throws ApiException {
        return this.apiClient.execute(membershipStV1StMigrationPostValidateBeforeCall(body, null, null));
    }

    /**
     * A null callback leaves both listeners null; otherwise upload and download progress are
     * forwarded to the callback's onUploadProgress and onDownloadProgress. The Call is returned
     * after being handed to executeAsync, so the caller can cancel it.
     */
    public Call membershipStV1StMigrationPostAsync(MigrationRequest body, ApiCallback<Void> callback) throws ApiException {
        ProgressResponseBody.ProgressListener progressListener = null;
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        if (callback != null) {
            progressListener = new ProgressResponseBody.ProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }
        // Validation runs before executeAsync, so a missing body throws ApiException here,
        // synchronously, instead of reaching the callback.
        Call call = membershipStV1StMigrationPostValidateBeforeCall(body, progressListener, progressRequestListener);
        this.apiClient.executeAsync(call, callback);
        return call;
    }

    /**
     * Builds the status GET with packageName and oldAccount as query parameters. Each parameter is
     * added only when non-null, so calling this builder directly with a null value just omits that
     * parameter. No body is sent, so buildCall receives null for it.
     */
    public Call membershipStV1StMigrationStatusGetCall(String packageName, String oldAccount, ProgressResponseBody.ProgressListener progressListener, ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException {
        List<Pair> queryParams = new ArrayList<>();
        if (packageName != null) {
            queryParams.addAll(this.apiClient.parameterToPairs("", "packageName", packageName));
        }
        if (oldAccount != null) {
            queryParams.addAll(this.apiClient.parameterToPairs("", "oldAccount", oldAccount));
        }
        Map<String, String> localVarHeaderParams = new HashMap<>();
        Map<String, Object> localVarFormParams = new HashMap<>();
        String[] localVarAccepts = new String[]{"application/json"};
        String localVarHeaderAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarHeaderAccept != null) {
            localVarHeaderParams.put("Accept", localVarHeaderAccept);
        }
        // No content types are offered because the GET carries no body; the resulting header value
        // is whatever selectHeaderContentType returns for an empty array.
        String[] localVarContentTypes = new String[0];
        localVarHeaderParams.put("Content-Type", this.apiClient.selectHeaderContentType(localVarContentTypes));
        Interceptor progressInterceptor = null;
        if (progressListener != null) {
            progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), progressListener)).build();
                }
            };
            this.apiClient.getHttpClient().networkInterceptors().add(progressInterceptor);
        }
        String[] localVarAuthNames = new String[0];
        try {
            return this.apiClient.buildCall("/membership_st_v1/st/migrationStatus", "GET", queryParams, null, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
        } finally {
            if (progressInterceptor != null) {
                this.apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Checks packageName first and then oldAccount, so when both are null the error names
     * packageName. Example: ("app", null) passes the first test, fails the second and throws for
     * oldAccount.
     */
    private Call membershipStV1StMigrationStatusGetValidateBeforeCall(String packageName, String oldAccount, ProgressResponseBody.ProgressListener progressListener, ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException {
        if (packageName == null) {
            throw new ApiException("Missing the required parameter 'packageName' when calling membershipStV1StMigrationStatusGet(Async)");
        } else if (oldAccount != null) {
            return membershipStV1StMigrationStatusGetCall(packageName, oldAccount, progressListener, progressRequestListener);
        } else {
            throw new ApiException("Missing the required parameter 'oldAccount' when calling membershipStV1StMigrationStatusGet(Async)");
        }
    }

    /**
     * Sends the status query and discards the ApiResponse; the response type is Void, so nothing
     * is returned to the caller.
     */
    public void membershipStV1StMigrationStatusGet(String packageName, String oldAccount) throws ApiException {
        membershipStV1StMigrationStatusGetWithHttpInfo(packageName, oldAccount);
    }

    public ApiResponse<Void> membershipStV1StMigrationStatusGetWithHttpInfo(String packageName, String oldAccount) throws ApiException {
        return this.apiClient.execute(membershipStV1StMigrationStatusGetValidateBeforeCall(packageName, oldAccount, null, null));
    }

    /**
     * Uses the same listener wiring as the other Async methods; a missing packageName or
     * oldAccount throws here, before executeAsync is reached.
     */
    public Call membershipStV1StMigrationStatusGetAsync(String packageName, String oldAccount, ApiCallback<Void> callback) throws ApiException {
        ProgressResponseBody.ProgressListener progressListener = null;
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        if (callback != null) {
            progressListener = new ProgressResponseBody.ProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }
        Call call = membershipStV1StMigrationStatusGetValidateBeforeCall(packageName, oldAccount, progressListener, progressRequestListener);
        this.apiClient.executeAsync(call, callback);
        return call;
    }

    /**
     * Builds the service ticket POST. Header and interceptor handling match the migration POST,
     * but the path is /membership_st_v1/st and the body is a ServiceTicketRequest.
     */
    public Call membershipStV1StPostCall(ServiceTicketRequest body, ProgressResponseBody.ProgressListener progressListener, ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException {
        List<Pair> queryParams = new ArrayList<>();
        Map<String, String> localVarHeaderParams = new HashMap<>();
        Map<String, Object> localVarFormParams = new HashMap<>();
        String[] localVarAccepts = new String[]{"application/json"};
        String localVarHeaderAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarHeaderAccept != null) {
            localVarHeaderParams.put("Accept", localVarHeaderAccept);
        }
        String[] localVarContentTypes = new String[]{"application/json"};
        localVarHeaderParams.put("Content-Type", this.apiClient.selectHeaderContentType(localVarContentTypes));
        Interceptor progressInterceptor = null;
        if (progressListener != null) {
            progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), progressListener)).build();
                }
            };
            this.apiClient.getHttpClient().networkInterceptors().add(progressInterceptor);
        }
        String[] localVarAuthNames = new String[0];
        try {
            return this.apiClient.buildCall("/membership_st_v1/st", "POST", queryParams, body, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
        } finally {
            if (progressInterceptor != null) {
                this.apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    private Call membershipStV1StPostValidateBeforeCall(ServiceTicketRequest body, ProgressResponseBody.ProgressListener progressListener, ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException {
        if (body != null) {
            return membershipStV1StPostCall(body, progressListener, progressRequestListener);
        }
        throw new ApiException("Missing the required parameter 'body' when calling membershipStV1StPost(Async)");
    }

    public ServiceTicket membershipStV1StPost(ServiceTicketRequest body) throws ApiException {
        // Unwraps the deserialized ServiceTicket from the ApiResponse and drops the status code
        // and headers.
        return (ServiceTicket) membershipStV1StPostWithHttpInfo(body).getData();
    }

    public ApiResponse<ServiceTicket> membershipStV1StPostWithHttpInfo(ServiceTicketRequest body) throws ApiException {
        // The anonymous TypeToken subclass captures ServiceTicket as a runtime Type; this is how
        // Gson learns the target class for the JSON response despite erasure.
        return this.apiClient.execute(membershipStV1StPostValidateBeforeCall(body, null, null), new TypeToken<ServiceTicket>() {
        }.getType());
    }

    public Call membershipStV1StPostAsync(ServiceTicketRequest body, ApiCallback<ServiceTicket> callback) throws ApiException {
        ProgressResponseBody.ProgressListener progressListener = null;
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        if (callback != null) {
            progressListener = new ProgressResponseBody.ProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }
        Call call = membershipStV1StPostValidateBeforeCall(body, progressListener, progressRequestListener);
        // Passes the same ServiceTicket type, so the async path deserializes the body the same way
        // the sync path does.
        this.apiClient.executeAsync(call, new TypeToken<ServiceTicket>() {
        }.getType(), callback);
        return call;
    }
}
