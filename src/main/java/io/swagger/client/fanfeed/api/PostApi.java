/*
 * Covers post operations on the fan feed: list, fetch one, fetch counts, fetch owner, create,
 * delete, hide and unhide all. Each goes through the one ApiClient given to the constructor, with
 * appKey as a name/value query pair after the return type; listing also passes start, limit and
 * userId. Calls that return data unwrap the decoded body with getData(), while the WithHttpInfo
 * calls pass a null type and hand back the whole response.
 */
package io.swagger.client.fanfeed.api;

import com.google.gson.reflect.TypeToken;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.util.List;

/**
 * Posts of the fan feed. Positions (start) count from 1.
 */
public class PostApi {
    /**
     * Set only by the constructor; every call in this class shares it.
     */
    private ApiClient apiClient;

    public PostApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** limit posts from position start, newest first; only userId's posts when userId is given. */
    public List<FanFeedPost> listPosts(String authorization, String appKey, Integer start, Integer limit, Long userId) throws ApiException {
        // An anonymous TypeToken subclass keeps the List<FanFeedPost> element type at runtime,
        // which a plain class literal cannot carry, so Gson builds FanFeedPost elements rather
        // than maps.
        return apiClient.<List<FanFeedPost>>call("GET", "/posts", authorization, null, new TypeToken<List<FanFeedPost>>() {
        }.getType(), "appKey", appKey, "start", start, "limit", limit, "userId", userId).getData();
    }

    public FanFeedPost getPost(String authorization, String appKey, Long postId) throws ApiException {
        return apiClient.<FanFeedPost>call("GET", "/posts/" + postId, authorization, null, FanFeedPost.class, "appKey", appKey).getData();
    }

    /** The post's current superstar and comment counts (the other fields stay empty). */
    public FanFeedPost getPostStats(String authorization, String appKey, Long postId) throws ApiException {
        // Decoded into FanFeedPost, so callers read getSuperstarCount and getCommentCount from the
        // same model as a full post.
        return apiClient.<FanFeedPost>call("GET", "/posts/" + postId + "/stats", authorization, null, FanFeedPost.class, "appKey", appKey).getData();
    }

    public FanFeedUser getPostOwner(String authorization, String appKey, Long postId) throws ApiException {
        return apiClient.<FanFeedUser>call("GET", "/posts/" + postId + "/owner", authorization, null, FanFeedUser.class, "appKey", appKey).getData();
    }

    public FanFeedPost createPost(String authorization, String appKey, FanFeedContentRequest body) throws ApiException {
        return apiClient.<FanFeedPost>call("POST", "/posts", authorization, body, FanFeedPost.class, "appKey", appKey).getData();
    }

    public ApiResponse<Void> deletePostWithHttpInfo(String authorization, String appKey, Long postId) throws ApiException {
        return apiClient.call("DELETE", "/posts/" + postId, authorization, null, null, "appKey", appKey);
    }

    /** Hides the post from the member's fan feed. */
    public ApiResponse<Void> hidePostWithHttpInfo(String authorization, String appKey, Long postId) throws ApiException {
        return apiClient.call("POST", "/posts/" + postId + "/hide", authorization, null, null, "appKey", appKey);
    }

    /** Shows every post the member hid again. */
    public ApiResponse<Void> unhideAllPostWithHttpInfo(String authorization, String appKey) throws ApiException {
        // A DELETE on the hidden-posts collection undoes every hidePostWithHttpInfo call at once;
        // this class has no way to unhide a single post.
        return apiClient.call("DELETE", "/posts/hidden", authorization, null, null, "appKey", appKey);
    }
}
