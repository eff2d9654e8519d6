package io.swagger.client.feed.api;

import com.google.gson.reflect.TypeToken;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedGetBoostsResponse;
import io.swagger.client.feed.model.FeedGetStarUsersByPostIdResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Boosts (superstars) on the artist feed.
 */
public class FeedBoostApi {
    private ApiClient apiClient;

    public FeedBoostApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** The member's own boosts on the given posts. */
    public FeedGetBoostsResponse getMeBoosts(List<Long> postIds) throws ApiException {
        return get("/me/boosts", new TypeToken<FeedGetBoostsResponse>() {
        }.getType(), "postIds", postIds);
    }

    /** The post's star users by superstar count; displayName filters by name. */
    public FeedGetStarUsersByPostIdResponse getStarUsersByPostId(String appId, Long postId, String displayName, Integer startIndex, Integer limit) throws ApiException {
        return get("/posts/" + postId + "/starUsers", new TypeToken<FeedGetStarUsersByPostIdResponse>() {
        }.getType(), "appId", appId, "displayName", displayName, "startIndex", startIndex, "limit", limit);
    }

    /** GET path with the given query (name, value, ...; null values are left out), decoded as returnType. */
    private <T> T get(String path, Type returnType, Object... query) throws ApiException {
        return apiClient.<T>call("GET", path, null, null, returnType, query).getData();
    }
}
