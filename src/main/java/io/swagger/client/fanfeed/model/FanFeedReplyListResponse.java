/*
 * One page of a comment's replies, decoded from the replyList key; the list stays null when the
 * key is missing.
 */
package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of a comment's replies.
 */
public class FanFeedReplyListResponse {
    @SerializedName("replyList")
    private List<FanFeedReply> replyList = null;

    public List<FanFeedReply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<FanFeedReply> replyList) {
        this.replyList = replyList;
    }
}
