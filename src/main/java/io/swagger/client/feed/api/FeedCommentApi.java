package io.swagger.client.feed.api;

import com.google.gson.reflect.TypeToken;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedGetCommentResponse;
import io.swagger.client.feed.model.FeedGetCommentsResponse;

import java.lang.reflect.Type;

/**
 * Comments on the artist feed's posts.
 */
public class FeedCommentApi {
    private ApiClient apiClient;

    public FeedCommentApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** A page of a post's comments, newest first. */
    public FeedGetCommentsResponse getComments(String appId, Long postId, Boolean includeStarUserComments, Integer startIndex, Integer limit) throws ApiException {
        return get("/posts/" + postId + "/comments", new TypeToken<FeedGetCommentsResponse>() {
        }.getType(), "appId", appId, "includeStarUserComments", includeStarUserComments, "startIndex", startIndex, "limit", limit);
    }

    /** The latest comments of the post's star users, by superstar count. */
    public FeedGetCommentsResponse getStarUserComments(String appId, Long postId, Integer startIndex, Integer limit) throws ApiException {
        return get("/posts/" + postId + "/starUserComments", new TypeToken<FeedGetCommentsResponse>() {
        }.getType(), "appId", appId, "startIndex", startIndex, "limit", limit);
    }

    /** One comment. */
    public FeedGetCommentResponse getComment(String appId, Long postId, Long commentId) throws ApiException {
        return get("/posts/" + postId + "/comments/" + commentId, new TypeToken<FeedGetCommentResponse>() {
        }.getType(), "appId", appId);
    }

    /** GET path with the given query (name, value, ...; null values are left out), decoded as returnType. */
    private <T> T get(String path, Type returnType, Object... query) throws ApiException {
        return apiClient.<T>call("GET", path, null, null, returnType, query).getData();
    }
}
