package io.swagger.client.feed.api;

import com.google.gson.reflect.TypeToken;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedGetRepliesResponse;

import java.lang.reflect.Type;

/**
 * Replies to comments on the artist feed.
 */
public class FeedReplyApi {
    private ApiClient apiClient;

    public FeedReplyApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** A page of a comment's replies, oldest first. */
    public FeedGetRepliesResponse getReplies(String appId, Long postId, Long commentId, Integer startIndex, Integer limit) throws ApiException {
        return get("/posts/" + postId + "/comments/" + commentId + "/replies", new TypeToken<FeedGetRepliesResponse>() {
        }.getType(), "appId", appId, "startIndex", startIndex, "limit", limit);
    }

    /** GET path with the given query (name, value, ...; null values are left out), decoded as returnType. */
    private <T> T get(String path, Type returnType, Object... query) throws ApiException {
        return apiClient.<T>call("GET", path, null, null, returnType, query).getData();
    }
}
