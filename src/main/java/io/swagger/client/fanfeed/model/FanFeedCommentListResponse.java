/*
 * Pairs a page of a post's comments with a separate list of top-fan comments, which Gson fills
 * from the commentList and topFanComments keys.
 */
package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of a post's comments and the latest comments of its top fans.
 */
public class FanFeedCommentListResponse {
    @SerializedName("commentList")
    private List<FanFeedComment> commentList = null;
    /**
     * Either list stays null when its key is absent, so check it before iterating.
     */
    @SerializedName("topFanComments")
    private List<FanFeedComment> topFanComments = null;

    public List<FanFeedComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<FanFeedComment> commentList) {
        this.commentList = commentList;
    }

    public List<FanFeedComment> getTopFanComments() {
        return topFanComments;
    }

    public void setTopFanComments(List<FanFeedComment> topFanComments) {
        this.topFanComments = topFanComments;
    }
}
