/*
 * Mutable, public-field record of one fan feed post. It serves video players through the VideoItem
 * methods, which map postId, video and liveChannel. It serves superstar lists through
 * SuperStarSource, which returns superStarList as stored. The two count setters ignore
 * non-positive input, so an update carrying zero cannot wipe a count already held. getTopComments
 * never hands back null.
 */
package mobi.quarador.music.standard.domain;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.standard.video.VideoItem;

import java.util.ArrayList;
import java.util.List;

public final class FanFeedBean implements SuperStarSource, VideoItem {

    public long postId;
    public int state;
    public String sharingLink;
    public long createTime;
    public long userId;
    public String userName;
    public String userIcon;
    public boolean isAvailable;
    public String article;
    public String deepLink;
    public int type;
    public String video;
    public String liveChannel;
    public String photo;
    public String photoThumbnail;
    public String music;
    public int superstarCount;
    public int selfSuperstarCount;
    public int commentCount;
    public int engagementCount;
    public List<FanFeedComment> topComments;
    public boolean isDownloadTopFans;
    public List<SuperStarBean> superStarList;
    public int nextStartPosition;

    @Override
    public String toString() {
        return "FanFeedBean{" +
                "postId=" + postId +
                ", state=" + state +
                ", sharingLink='" + sharingLink + '\'' +
                ", createTime=" + createTime +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", article='" + article + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", type=" + type +
                ", video='" + video + '\'' +
                ", liveChannel='" + liveChannel + '\'' +
                ", photo='" + photo + '\'' +
                ", photoThumbnail='" + photoThumbnail + '\'' +
                ", music='" + music + '\'' +
                ", superstarCount=" + superstarCount +
                ", selfSuperstarCount=" + selfSuperstarCount +
                ", commentCount=" + commentCount +
                ", engagementCount=" + engagementCount +
                ", topComments=" + topComments +
                ", isDownloadTopFans=" + isDownloadTopFans +
                ", superStarList=" + superStarList +
                ", nextStartPosition=" + nextStartPosition +
                '}';
    }

    /**
     * Types 1 and 2 report "video". Every other value, including the default 0, reports "image".
     */
    public String getMediaType() {
        return (type == 1 || type == 2) ? "video" : "image";
    }

    /**
     * Only positive values are stored. For example, commentCount 7 followed by setCommentCount(0)
     * stays 7. Writing the public field directly bypasses this guard.
     */
    public void setCommentCount(int commentCount) {
        if (commentCount > 0) {
            this.commentCount = commentCount;
        }
    }

    /**
     * Same guard as setCommentCount: zero or negative input leaves the previous superstar count in
     * place.
     */
    public void setSuperstarCount(int superstarCount) {
        if (superstarCount > 0) {
            this.superstarCount = superstarCount;
        }
    }

    /**
     * A null list is replaced by an empty mutable list kept on the bean, so callers may add
     * comments to the returned list and see them on later calls.
     */
    public List<FanFeedComment> getTopComments() {
        if (topComments == null) {
            topComments = new ArrayList<>();
        }
        return topComments;
    }

    @Override
    public String getLiveChannel() {
        return liveChannel;
    }

    @Override public long getVideoId() {
        return postId;
    }

    @Override public String getVideoUrl() {
        return video;
    }

    /**
     * Unlike FeedPostBean, nothing is built here; the field is returned as is and is null until
     * someone assigns it.
     */
    @Override public List<SuperStarBean> getSuperStars() {
        return superStarList;
    }
}
