/*
 * Reads, creates and deletes the comments of one post. Each method builds the path from postId
 * (and commentId) and passes appKey, plus start and limit when listing, as name/value query pairs
 * to the shared ApiClient. Read and create calls decode the body into a model class and return it
 * through getData(); delete returns the raw response with no decoded body.
 */
package io.swagger.client.fanfeed.api;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;
import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedCommentListResponse;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;

/**
 * Comments on fan feed posts. Positions (start) count from 1.
 */
public class CommentApi {
    private ApiClient apiClient;

    public CommentApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** limit comments from position start, newest first, with the latest comments of the post's top fans. */
    public FanFeedCommentListResponse listComments(String authorization, String appKey, Long postId, Integer start, Integer limit) throws ApiException {
        // For example, start 21 with limit 20 asks for the second page of twenty, positions 21 to
        // 40.
        return apiClient.<FanFeedCommentListResponse>call("GET", "/posts/" + postId + "/comments", authorization, null,
                FanFeedCommentListResponse.class, "appKey", appKey, "start", start, "limit", limit).getData();
    }

    public FanFeedComment getComment(String authorization, String appKey, Long postId, Long commentId) throws ApiException {
        return apiClient.<FanFeedComment>call("GET", "/posts/" + postId + "/comments/" + commentId, authorization, null,
                FanFeedComment.class, "appKey", appKey).getData();
    }

    public FanFeedComment createComment(String authorization, String appKey, Long postId, FanFeedContentRequest body) throws ApiException {
        // body is the content request; the server's answer is decoded into the created comment.
        return apiClient.<FanFeedComment>call("POST", "/posts/" + postId + "/comments", authorization, body,
                FanFeedComment.class, "appKey", appKey).getData();
    }

    public ApiResponse<Void> deleteCommentWithHttpInfo(String authorization, String appKey, Long postId, Long commentId) throws ApiException {
        // With a null return type nothing is decoded; callers read the status from the
        // ApiResponse.
        return apiClient.call("DELETE", "/posts/" + postId + "/comments/" + commentId, authorization, null, null, "appKey", appKey);
    }
}
