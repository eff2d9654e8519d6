/*
 * Lists, creates and deletes the replies under one comment. Every path nests the comment under its
 * post, so each call needs both postId and commentId. Listing and creation decode the body into
 * reply models, while deletion returns the response without a body type.
 */
package io.swagger.client.fanfeed.api;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;
import io.swagger.client.fanfeed.model.FanFeedReply;
import io.swagger.client.fanfeed.model.FanFeedReplyListResponse;

/**
 * Replies to fan feed comments. Positions (start) count from 1.
 */
public class ReplyApi {
    private ApiClient apiClient;

    public ReplyApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** limit replies from position start, oldest first. */
    public FanFeedReplyListResponse listReplies(String authorization, String appKey, Long postId, Long commentId, Integer start, Integer limit) throws ApiException {
        // For example, start 1 with limit 10 gives the ten oldest replies, and start 11 gives the
        // next ten.
        return apiClient.<FanFeedReplyListResponse>call("GET", "/posts/" + postId + "/comments/" + commentId + "/replies", authorization, null,
                FanFeedReplyListResponse.class, "appKey", appKey, "start", start, "limit", limit).getData();
    }

    public FanFeedReply createReply(String authorization, String appKey, Long postId, Long commentId, FanFeedContentRequest body) throws ApiException {
        return apiClient.<FanFeedReply>call("POST", "/posts/" + postId + "/comments/" + commentId + "/replies", authorization, body,
                FanFeedReply.class, "appKey", appKey).getData();
    }

    public ApiResponse<Void> deleteReplyWithHttpInfo(String authorization, String appKey, Long postId, Long commentId, Long replyId) throws ApiException {
        // The reply id goes last in the path, after the post and comment ids that own it.
        return apiClient.call("DELETE", "/posts/" + postId + "/comments/" + commentId + "/replies/" + replyId, authorization, null, null,
                "appKey", appKey);
    }
}
