package io.swagger.client.feed.api;

import com.google.gson.reflect.TypeToken;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.Pair;
import io.swagger.client.feed.model.FeedGetRepliesResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        List<Pair> queryParams = new ArrayList<>();
        for (int i = 0; i < query.length; i += 2) {
            queryParams.addAll(apiClient.parameterToPairs("csv", (String) query[i], query[i + 1]));
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return apiClient.<T>execute(apiClient.buildCall(path, "GET", queryParams, null, headers, new HashMap<String, Object>(),
                new String[0], null), returnType).getData();
    }
}
