/*
 * Groups the superstar entries for one post under that post's ID, mapped to the JSON keys postId
 * and superstarList. The list can be supplied whole through the setters or built one item at a
 * time with addSuperstarListItem, which creates it on first use. equals, hashCode and toString all
 * cover both fields, so the list's contents take part in equality and hashing.
 */
package io.swagger.client.fanfeed.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.api.ObjectsCompat;

public class FanFeedSuperstarList {
    @SerializedName("postId")
    private Long postId = null;
    @SerializedName("superstarList")
    private List<FanFeedSuperstar> superstarList = null;
    
    /**
     * The ID of the post
     * @return postId
     **/
    @ApiModelProperty(value = "The ID of the post")
    public Long getPostId() {
        return postId;
    }
    
    public void setPostId(Long postId) {
        this.postId = postId;
    }
    
    public FanFeedSuperstarList postId(Long postId) {
        this.postId = postId;
        return this;
    }
    
    /**
     * Get superstarList
     * @return superstarList
     **/
    @ApiModelProperty(value = "")
    public List<FanFeedSuperstar> getSuperstarList() {
        return superstarList;
    }
    
    public void setSuperstarList(List<FanFeedSuperstar> superstarList) {
        this.superstarList = superstarList;
    }
    
    public FanFeedSuperstarList superstarList(List<FanFeedSuperstar> superstarList) {
        this.superstarList = superstarList;
        return this;
    }
    
    /**
     * Creates an empty ArrayList the first time it is called on a null list, then appends; two
     * calls on a new object leave a list of size 2. If a list was set earlier, the item goes into
     * that same caller-owned list, which must then support add.
     */
    public FanFeedSuperstarList addSuperstarListItem(FanFeedSuperstar superstarListItem) {
        if (this.superstarList == null) {
            this.superstarList = new ArrayList<FanFeedSuperstar>();
        }
        this.superstarList.add(superstarListItem);
        return this;
    }
    
    
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FanFeedSuperstarList fanFeedSuperstarList = (FanFeedSuperstarList)o;
        return ObjectsCompat.equalsCompat(this.postId, fanFeedSuperstarList.postId) &&
                ObjectsCompat.equalsCompat(this.superstarList, fanFeedSuperstarList.superstarList);
    }
    
    @Override
    public int hashCode() {
        return ObjectsCompat.hashCompat(postId, superstarList);
    }
    
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FanFeedSuperstarList {\n");
        
        sb.append("    postId: ").append(toIndentedString(postId)).append("\n");
        // The list's own toString output is re-indented, so each nested FanFeedSuperstar block
        // lines up four spaces under this field.
        sb.append("    superstarList: ").append(toIndentedString(superstarList)).append("\n");
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
    
}
