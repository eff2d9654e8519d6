package io.swagger.client.fanfeed.api;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.fanfeed.model.FanFeedBoostResult;
import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Superstars (boosts) on fan feed posts.
 */
public class SuperstarApi {
    private ApiClient apiClient;

    public SuperstarApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** Gives superstarCount superstars of the member's balance to targetUserId on the post. */
    public FanFeedBoostResult boostSuperstar(String authorization, String appKey, Long postId, Long targetUserId, Integer superstarCount) throws ApiException {
        Map<String, Object> body = new HashMap<>();
        body.put("targetUserId", targetUserId);
        body.put("superstarCount", superstarCount);
        return apiClient.<FanFeedBoostResult>call("POST", "/posts/" + postId + "/superstars", authorization, body,
                FanFeedBoostResult.class, "appKey", appKey).getData();
    }

    /** The superstar bars of the posts, rankCount users each, most superstars first; name filters users. */
    public FanFeedSuperstarBarResponse searchSuperstars(String authorization, String appKey, List<Long> postIds, Integer rankCount, String name) throws ApiException {
        return apiClient.<FanFeedSuperstarBarResponse>call("GET", "/superstars", authorization, null, FanFeedSuperstarBarResponse.class,
                "appKey", appKey, "postIds", postIds, "rankCount", rankCount, "name", name).getData();
    }

    /** One bar entry per key, a quoted "postId-memberAppProfileId" pair. */
    public FanFeedSuperstarBarResponse getSuperstarBars(String authorization, String appKey, List<String> keys) throws ApiException {
        return apiClient.<FanFeedSuperstarBarResponse>call("GET", "/superstars/bars", authorization, null, FanFeedSuperstarBarResponse.class,
                "appKey", appKey, "keys", keys).getData();
    }

    /** The bars of the member's own posts. */
    public FanFeedSuperstarBarResponse getTopSuperstars(String authorization, String appKey) throws ApiException {
        return apiClient.<FanFeedSuperstarBarResponse>call("GET", "/superstars/top", authorization, null, FanFeedSuperstarBarResponse.class,
                "appKey", appKey).getData();
    }
}
