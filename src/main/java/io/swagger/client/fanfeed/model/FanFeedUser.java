/*
 * Describes a fan feed user with their role flags and superstar count for a post, mapped to JSON
 * by Gson through the @SerializedName keys. Unlike the superstar models, every field starts with a
 * non-null default (ID 0, name Guest, a fixed icon path, both flags false, count 0), so a new
 * object or JSON missing a key still yields usable values. Each property has a getter, a plain
 * setter and a chaining setter that returns this, and equals, hashCode and toString all cover the
 * same six fields.
 */
package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import mobi.quarador.music.api.ObjectsCompat;

public class FanFeedUser {
    @SerializedName("memberAppProfileId")
    private Long memberAppProfileId = 0L;
    @SerializedName("displayName")
    private String displayName = "Guest";
    /**
     * Starts as a fixed default icon path rather than null, so getUserIcon on a new object returns
     * that path.
     */
    @SerializedName("userIcon")
    private String userIcon = "https://localhost/default_usericon.png";
    @SerializedName("isArtist")
    private Boolean isArtist = false;
    @SerializedName("isSuperfan")
    private Boolean isSuperfan = false;
    @SerializedName("superstarCount")
    private Integer superstarCount = 0;
    
    /**
     * The Id of the user.
     * @return memberAppProfileId
     **/
    @ApiModelProperty(value = "The Id of the user.")
    public Long getMemberAppProfileId() {
        return memberAppProfileId;
    }
    
    public void setMemberAppProfileId(Long memberAppProfileId) {
        this.memberAppProfileId = memberAppProfileId;
    }
    
    public FanFeedUser memberAppProfileId(Long memberAppProfileId) {
        this.memberAppProfileId = memberAppProfileId;
        return this;
    }
    
    /**
     * The display name of the user.
     * @return displayName
     **/
    @ApiModelProperty(value = "The display name of the user.")
    public String getDisplayName() {
        return displayName;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public FanFeedUser displayName(String displayName) {
        this.displayName = displayName;
        return this;
    }
    
    /**
     * The icon of the user.
     * @return userIcon
     **/
    @ApiModelProperty(value = "The icon of the user.")
    public String getUserIcon() {
        return userIcon;
    }
    
    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
    
    public FanFeedUser userIcon(String userIcon) {
        this.userIcon = userIcon;
        return this;
    }
    
    /**
     * Indicate whether the user is an artist
     * @return isArtist
     **/
    @ApiModelProperty(value = "Indicate whether the user is an artist")
    public Boolean getIsArtist() {
        return isArtist;
    }
    
    public void setIsArtist(Boolean isArtist) {
        this.isArtist = isArtist;
    }
    
    /**
     * Despite reading like a boolean query, isArtist(Boolean) is the chaining setter: it
     * overwrites the flag and returns this; the getter is getIsArtist.
     */
    public FanFeedUser isArtist(Boolean isArtist) {
        this.isArtist = isArtist;
        return this;
    }
    
    /**
     * Indicate whether the user is a superfan
     * @return isSuperfan
     **/
    @ApiModelProperty(value = "Indicate whether the user is a superfan")
    public Boolean getIsSuperfan() {
        return isSuperfan;
    }
    
    public void setIsSuperfan(Boolean isSuperfan) {
        this.isSuperfan = isSuperfan;
    }
    
    /**
     * Likewise a setter, not a query: isSuperfan(true) marks the user as a superfan and returns
     * the same object.
     */
    public FanFeedUser isSuperfan(Boolean isSuperfan) {
        this.isSuperfan = isSuperfan;
        return this;
    }
    
    /**
     * The superstar count for this user in this post
     * @return superstarCount
     **/
    @ApiModelProperty(value = "The superstar count for this user in this post")
    public Integer getSuperstarCount() {
        return superstarCount;
    }
    
    /**
     * Null is accepted here and later prints as null in toString; the non-null default holds only
     * until a setter replaces it.
     */
    public void setSuperstarCount(Integer superstarCount) {
        this.superstarCount = superstarCount;
    }
    
    public FanFeedUser superstarCount(Integer superstarCount) {
        this.superstarCount = superstarCount;
        return this;
    }
    
    
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // getClass() equality keeps subclass instances from comparing equal to a FanFeedUser, even
        // with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FanFeedUser fanFeedUser = (FanFeedUser)o;
        return ObjectsCompat.equalsCompat(this.memberAppProfileId, fanFeedUser.memberAppProfileId) &&
                ObjectsCompat.equalsCompat(this.displayName, fanFeedUser.displayName) &&
                ObjectsCompat.equalsCompat(this.userIcon, fanFeedUser.userIcon) &&
                ObjectsCompat.equalsCompat(this.isArtist, fanFeedUser.isArtist) &&
                ObjectsCompat.equalsCompat(this.isSuperfan, fanFeedUser.isSuperfan) &&
                ObjectsCompat.equalsCompat(this.superstarCount, fanFeedUser.superstarCount);
    }
    
    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal users get matching hash codes.
        return ObjectsCompat.hashCompat(memberAppProfileId, displayName, userIcon, isArtist, isSuperfan, superstarCount);
    }
    
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FanFeedUser {\n");
        
        sb.append("    memberAppProfileId: ").append(toIndentedString(memberAppProfileId)).append("\n");
        sb.append("    displayName: ").append(toIndentedString(displayName)).append("\n");
        sb.append("    userIcon: ").append(toIndentedString(userIcon)).append("\n");
        sb.append("    isArtist: ").append(toIndentedString(isArtist)).append("\n");
        sb.append("    isSuperfan: ").append(toIndentedString(isSuperfan)).append("\n");
        sb.append("    superstarCount: ").append(toIndentedString(superstarCount)).append("\n");
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // Returns the text null for a null field instead of throwing, so toString still works
        // after a setter stored null.
        if (o == null) {
            return "null";
        }
        // Indents every line after the first by four spaces; the default values are single-line,
        // so they print unchanged.
        return o.toString().replace("\n", "\n    ");
    }
    
}
