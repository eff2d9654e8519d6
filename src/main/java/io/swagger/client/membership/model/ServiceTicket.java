/*
 * Answer to a service-ticket request, filled by Gson: the ticket string, the profile and member
 * ids, nickname, picture and lifetime. Every field is an object type starting at null, so a
 * missing key reads as null, expiresIn included. To find when the ticket runs out, add expiresIn
 * seconds to the time it was received, e.g. 3600 gives 3,600,000 ms later.
 */
package io.swagger.client.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * A service ticket: the bearer token for the app's APIs and the member profile it belongs to.
 */
public class ServiceTicket {
    @SerializedName("serviceTicket")
    private String serviceTicket = null;
    @SerializedName("memberAppProfileId")
    private Long memberAppProfileId = null;
    @SerializedName("memberId")
    private String memberId = null;
    @SerializedName("nickName")
    private String nickName = null;
    @SerializedName("picture")
    private String picture = null;
    @SerializedName("expiresIn")
    private Long expiresIn = null;

    public String getServiceTicket() {
        return serviceTicket;
    }

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
    }

    public Long getMemberAppProfileId() {
        return memberAppProfileId;
    }

    public void setMemberAppProfileId(Long memberAppProfileId) {
        this.memberAppProfileId = memberAppProfileId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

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

    /** Seconds the ticket stays valid from when it was issued. */
    public Long getExpiresIn() {
        // Null when the response has no expiresIn, so unboxing it straight into a long throws
        // NullPointerException.
        return expiresIn;
    }

    public void setExpiresIn(Long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
