package io.swagger.client.feed.api;

import com.google.gson.reflect.TypeToken;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedGetPostResponse;
import io.swagger.client.feed.model.FeedGetPostsResponse;

import java.lang.reflect.Type;

/**
 * The artist feed's posts.
 */
public class FeedPostApi {
    private ApiClient apiClient;

    public FeedPostApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** A page of posts, newest first. */
    public FeedGetPostsResponse getPosts(String appId, Integer startIndex, Integer limit) throws ApiException {
        return get("/posts", new TypeToken<FeedGetPostsResponse>() {
        }.getType(), "appId", appId, "startIndex", startIndex, "limit", limit);
    }

    /** One post. */
    public FeedGetPostResponse getPost(String appId, Long postId) throws ApiException {
        return get("/posts/" + postId, new TypeToken<FeedGetPostResponse>() {
        }.getType(), "appId", appId);
    }

    /** GET path with the given query (name, value, ...; null values are left out), decoded as returnType. */
    private <T> T get(String path, Type returnType, Object... query) throws ApiException {
        return apiClient.<T>call("GET", path, null, null, returnType, query).getData();
    }
}
