/*
 * Holds one user's entry in a fan feed superstar list, read from or written to JSON through Gson,
 * where each @SerializedName key names its field. Every property has a getter, a plain setter and
 * a fluent setter that returns the same object so calls can chain, as in new
 * FanFeedSuperstar().nickName("a").superstar(3). equals, hashCode and toString all walk the same
 * six fields, so a field added later must be added to all three to keep equal objects hashing
 * alike.
 */
package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import mobi.quarador.music.api.ObjectsCompat;

public class FanFeedSuperstar {
    @SerializedName("memberAppProfileId")
    private Long memberAppProfileId = null;
    @SerializedName("superstar")
    private Integer superstar = null;
    @SerializedName("nickName")
    private String nickName = null;
    @SerializedName("userIcon")
    private String userIcon = null;
    /**
     * Unlike the other fields, superfan starts as false rather than null, so a fresh object, or
     * one parsed from JSON without this key, reports a non-null value.
     */
    @SerializedName("superfan")
    private Boolean superfan = false;
    @SerializedName("lastCommentId")
    private Long lastCommentId = null;
    
    /**
     * The memberAppProfile ID of the user.
     * @return memberAppProfileId
     **/
    @ApiModelProperty(value = "The memberAppProfile ID of the user.")
    public Long getMemberAppProfileId() {
        return memberAppProfileId;
    }
    
    public void setMemberAppProfileId(Long memberAppProfileId) {
        this.memberAppProfileId = memberAppProfileId;
    }
    
    /**
     * Fluent form of setMemberAppProfileId: it changes this object rather than a copy and returns
     * it, so the same instance comes back for chaining.
     */
    public FanFeedSuperstar memberAppProfileId(Long memberAppProfileId) {
        this.memberAppProfileId = memberAppProfileId;
        return this;
    }
    
    /**
     * The superstar count of the user.
     * @return superstar
     **/
    @ApiModelProperty(value = "The superstar count of the user.")
    public Integer getSuperstar() {
        return superstar;
    }
    
    public void setSuperstar(Integer superstar) {
        this.superstar = superstar;
    }
    
    public FanFeedSuperstar superstar(Integer superstar) {
        this.superstar = superstar;
        return this;
    }
    
    /**
     * The nick name of the user.
     * @return nickName
     **/
    @ApiModelProperty(value = "The nick name of the user.")
    public String getNickName() {
        return nickName;
    }
    
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    
    public FanFeedSuperstar nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }
    
    /**
     * The icon resource path of the user.
     * @return userIcon
     **/
    @ApiModelProperty(value = "The icon resource path of the user.")
    public String getUserIcon() {
        return userIcon;
    }
    
    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
    
    public FanFeedSuperstar userIcon(String userIcon) {
        this.userIcon = userIcon;
        return this;
    }
    
    /**
     * Indicate whether the user is a superfan
     * @return superfan
     **/
    @ApiModelProperty(value = "Indicate whether the user is a superfan")
    public Boolean getSuperfan() {
        return superfan;
    }
    
    public void setSuperfan(Boolean superfan) {
        this.superfan = superfan;
    }
    
    public FanFeedSuperstar superfan(Boolean superfan) {
        this.superfan = superfan;
        return this;
    }
    
    /**
     * The user last comment id in this feed, or 0 if hasn't any comment.
     * @return lastCommentId
     **/
    @ApiModelProperty(value = "The user last comment id in this feed, or 0 if hasn't any comment.")
    public Long getLastCommentId() {
        return lastCommentId;
    }
    
    public void setLastCommentId(Long lastCommentId) {
        this.lastCommentId = lastCommentId;
    }
    
    public FanFeedSuperstar lastCommentId(Long lastCommentId) {
        this.lastCommentId = lastCommentId;
        return this;
    }
    
    
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass is
        // never equal to a FanFeedSuperstar, even with the same field values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FanFeedSuperstar fanFeedSuperstar = (FanFeedSuperstar)o;
        // Fields are compared in declaration order and the chain stops at the first mismatch; all
        // six must match for two entries to be equal.
        return ObjectsCompat.equalsCompat(this.memberAppProfileId, fanFeedSuperstar.memberAppProfileId) &&
                ObjectsCompat.equalsCompat(this.superstar, fanFeedSuperstar.superstar) &&
                ObjectsCompat.equalsCompat(this.nickName, fanFeedSuperstar.nickName) &&
                ObjectsCompat.equalsCompat(this.userIcon, fanFeedSuperstar.userIcon) &&
                ObjectsCompat.equalsCompat(this.superfan, fanFeedSuperstar.superfan) &&
                ObjectsCompat.equalsCompat(this.lastCommentId, fanFeedSuperstar.lastCommentId);
    }
    
    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so two equal entries produce matching
        // hash codes.
        return ObjectsCompat.hashCompat(memberAppProfileId, superstar, nickName, userIcon, superfan, lastCommentId);
    }
    
    
    @Override
    public String toString() {
        // Builds a multi-line dump with one field per line, for example memberAppProfileId: 7
        // followed by superstar: null when superstar was never set.
        StringBuilder sb = new StringBuilder();
        sb.append("class FanFeedSuperstar {\n");
        
        sb.append("    memberAppProfileId: ").append(toIndentedString(memberAppProfileId)).append("\n");
        sb.append("    superstar: ").append(toIndentedString(superstar)).append("\n");
        sb.append("    nickName: ").append(toIndentedString(nickName)).append("\n");
        sb.append("    userIcon: ").append(toIndentedString(userIcon)).append("\n");
        sb.append("    superfan: ").append(toIndentedString(superfan)).append("\n");
        sb.append("    lastCommentId: ").append(toIndentedString(lastCommentId)).append("\n");
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A null field prints as the text null instead of throwing, so toString works on a partly
        // filled object.
        if (o == null) {
            return "null";
        }
        // Pushes each following line of a multi-line value four spaces right, so a nested object's
        // lines sit under its field name; a one-line value such as 42 comes back unchanged.
        return o.toString().replace("\n", "\n    ");
    }
    
}
