/*
 * Holds the profile change sent as the body. Only nickName and picture are carried; both start
 * null, and the setters take any string without checks.
 */
package io.swagger.client.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of PUT /membership_st_v1/me: the profile fields to change.
 */
public class UpdateMemberMe {
    @SerializedName("nickName")
    private String nickName = null;
    @SerializedName("picture")
    private String picture = null;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
