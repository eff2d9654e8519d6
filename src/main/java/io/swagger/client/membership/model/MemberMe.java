/*
 * Carries a member's profile as Gson deserializes it from JSON. There are eleven nullable fields,
 * each bound to a JSON key of the same name, and each has a fluent setter that returns this, a
 * plain getter and a plain setter. equals and hashCode both use all eleven fields in the same
 * order, so two equal instances always hash alike. toString lists every field on its own indented
 * line.
 */
package io.swagger.client.membership.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import mobi.quarador.music.api.ObjectsCompat;

/**
 * Fields use boxed types with null defaults, so a key missing from the JSON leaves the field null
 * rather than 0.
 */
public class MemberMe {
    @SerializedName("id")
    private String id = null;
    /**
     * A Long, so the member identifier can hold values beyond the int range.
     */
    @SerializedName("memberId")
    private Long memberId = null;
    /**
     * A boxed Integer that is null when the JSON omits it, so callers must check it before
     * unboxing to int or a NullPointerException is thrown.
     */
    @SerializedName("idProvider")
    private Integer idProvider = null;
    @SerializedName("nickName")
    private String nickName = null;
    @SerializedName("firstName")
    private String firstName = null;
    @SerializedName("lastName")
    private String lastName = null;
    @SerializedName("email")
    private String email = null;
    @SerializedName("phone")
    private String phone = null;
    @SerializedName("picture")
    private String picture = null;
    @SerializedName("countryCode")
    private String countryCode = null;
    @SerializedName("socialId")
    private String socialId = null;

    /**
     * Fluent setter that returns this, so fields can be set in one chain, for example new
     * MemberMe().nickName("n").memberId(7L).
     */
    public MemberMe id(String id) {
        this.id = id;
        return this;
    }

    @ApiModelProperty("a unique identifier which is provided by 3rd account connection provider. Here are principles for diverse id provider >> 1. Google >> a user's gmail account 2. FB >> a user's facebook id 3. Northwind >> a user-defined account under specified naming rules")
    public String getId() {
        return this.id;
    }

    /**
     * Has the same effect as id(String) but returns nothing.
     */
    public void setId(String id) {
        this.id = id;
    }

    public MemberMe memberId(Long memberId) {
        this.memberId = memberId;
        return this;
    }

    @ApiModelProperty("The identifier of the member")
    public Long getMemberId() {
        return this.memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public MemberMe idProvider(Integer idProvider) {
        this.idProvider = idProvider;
        return this;
    }

    @ApiModelProperty("a 3rd platform where is a user's ID come from. 0=fb, 1=google")
    public Integer getIdProvider() {
        return this.idProvider;
    }

    public void setIdProvider(Integer idProvider) {
        this.idProvider = idProvider;
    }

    public MemberMe nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    @ApiModelProperty("a member's nick name")
    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public MemberMe firstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    @ApiModelProperty("a member's first name")
    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public MemberMe lastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    @ApiModelProperty("a member's last name")
    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public MemberMe email(String email) {
        this.email = email;
        return this;
    }

    @ApiModelProperty("a member's email")
    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public MemberMe phone(String phone) {
        this.phone = phone;
        return this;
    }

    @ApiModelProperty("a member's cell phone number")
    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public MemberMe picture(String picture) {
        this.picture = picture;
        return this;
    }

    @ApiModelProperty("a member's picture")
    public String getPicture() {
        return this.picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Stored as given; no format or length check is made on the country code.
     */
    public MemberMe countryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    @ApiModelProperty("the member's citizenship")
    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * socialId is separate from id; both are plain strings, and neither is checked or normalised
     * here.
     */
    public MemberMe socialId(String socialId) {
        this.socialId = socialId;
        return this;
    }

    @ApiModelProperty("unique identifier from third party connecton.")
    public String getSocialId() {
        return this.socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MemberMe memberMe = (MemberMe) o;
        // The result is false if any one of the eleven fields differs; the || chain stops at the
        // first difference it finds, checking in declaration order.
        if (!ObjectsCompat.equalsCompat(this.id, memberMe.id) || !ObjectsCompat.equalsCompat(this.memberId, memberMe.memberId) || !ObjectsCompat.equalsCompat(this.idProvider, memberMe.idProvider) || !ObjectsCompat.equalsCompat(this.nickName, memberMe.nickName) || !ObjectsCompat.equalsCompat(this.firstName, memberMe.firstName) || !ObjectsCompat.equalsCompat(this.lastName, memberMe.lastName) || !ObjectsCompat.equalsCompat(this.email, memberMe.email) || !ObjectsCompat.equalsCompat(this.phone, memberMe.phone) || !ObjectsCompat.equalsCompat(this.picture, memberMe.picture) || !ObjectsCompat.equalsCompat(this.countryCode, memberMe.countryCode) || !ObjectsCompat.equalsCompat(this.socialId, memberMe.socialId)) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares; adding a field to one of the two
        // methods but not the other would let equal objects hash differently.
        return ObjectsCompat.hashCompat(this.id, this.memberId, this.idProvider, this.nickName, this.firstName, this.lastName, this.email, this.phone, this.picture, this.countryCode, this.socialId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Output example: with only memberId set to 7, the lines read "    id: null", then "
        // memberId: 7", and so on for each field, between the header and the closing brace.
        sb.append("class MemberMe {\n");
        sb.append("    id: ").append(toIndentedString(this.id)).append("\n");
        sb.append("    memberId: ").append(toIndentedString(this.memberId)).append("\n");
        sb.append("    idProvider: ").append(toIndentedString(this.idProvider)).append("\n");
        sb.append("    nickName: ").append(toIndentedString(this.nickName)).append("\n");
        sb.append("    firstName: ").append(toIndentedString(this.firstName)).append("\n");
        sb.append("    lastName: ").append(toIndentedString(this.lastName)).append("\n");
        sb.append("    email: ").append(toIndentedString(this.email)).append("\n");
        sb.append("    phone: ").append(toIndentedString(this.phone)).append("\n");
        sb.append("    picture: ").append(toIndentedString(this.picture)).append("\n");
        sb.append("    countryCode: ").append(toIndentedString(this.countryCode)).append("\n");
        sb.append("    socialId: ").append(toIndentedString(this.socialId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        // Replaces each newline in a value with a newline plus four spaces so multi-line values
        // stay indented under their field; null becomes the text null.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }
}
