/*
 * Sends block reports for a post, a comment or a reply. Each method builds the path from the ids,
 * POSTs a one-key JSON body {"reason": reason} with appKey as a query pair, and passes a null
 * return type, so only the response without a decoded body comes back. Ids are joined into the
 * path by string concatenation, so a null id becomes the text "null".
 */
package io.swagger.client.fanfeed.api;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;

import java.util.Collections;

/**
 * Reports of posts, comments and replies; what a member reports is no longer shown to that member.
 */
public class BlockApi {
    private ApiClient apiClient;

    public BlockApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public ApiResponse<Void> blockPostWithHttpInfo(String authorization, String appKey, Long postId, String reason) throws ApiException {
        return apiClient.call("POST", "/posts/" + postId + "/block", authorization, Collections.singletonMap("reason", reason), null,
                "appKey", appKey);
    }

    public ApiResponse<Void> blockCommentWithHttpInfo(String authorization, String appKey, Long postId, Long commentId, String reason) throws ApiException {
        return apiClient.call("POST", "/posts/" + postId + "/comments/" + commentId + "/block", authorization,
                Collections.singletonMap("reason", reason), null, "appKey", appKey);
    }

    /**
     * The reply path needs all three ids, nested as post, then comment, then reply.
     */
    public ApiResponse<Void> blockReplyWithHttpInfo(String authorization, String appKey, Long postId, Long commentId, Long replyId, String reason) throws ApiException {
        return apiClient.call("POST", "/posts/" + postId + "/comments/" + commentId + "/replies/" + replyId + "/block", authorization,
                Collections.singletonMap("reason", reason), null, "appKey", appKey);
    }
}
