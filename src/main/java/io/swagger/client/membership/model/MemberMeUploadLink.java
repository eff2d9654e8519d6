/*
 * Holds an upload destination and the headers that must go with the upload, as two strings that
 * Gson fills from the keys "uploadLink" and "uploadRequiredHeaders". Both getters are marked
 * required in the API model, but nothing here enforces that: a response missing either key leaves
 * that field null. equals, hashCode and toString all work from both fields.
 */
package io.swagger.client.membership.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import mobi.quarador.music.api.ObjectsCompat;

public class MemberMeUploadLink {
    @SerializedName("uploadLink")
    private String uploadLink = null;
    /**
     * A single string, not a list or map; any structure inside it is left to the caller to parse.
     */
    @SerializedName("uploadRequiredHeaders")
    private String uploadRequiredHeaders = null;

    public MemberMeUploadLink uploadLink(String uploadLink) {
        this.uploadLink = uploadLink;
        return this;
    }

    @ApiModelProperty(required = true, value = "The resource upload destination.")
    public String getUploadLink() {
        return this.uploadLink;
    }

    public void setUploadLink(String uploadLink) {
        this.uploadLink = uploadLink;
    }

    public MemberMeUploadLink uploadRequiredHeaders(String uploadRequiredHeaders) {
        this.uploadRequiredHeaders = uploadRequiredHeaders;
        return this;
    }

    @ApiModelProperty(required = true, value = "The list of upload resource required headers.")
    public String getUploadRequiredHeaders() {
        return this.uploadRequiredHeaders;
    }

    public void setUploadRequiredHeaders(String uploadRequiredHeaders) {
        this.uploadRequiredHeaders = uploadRequiredHeaders;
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
        MemberMeUploadLink memberMeUploadLink = (MemberMeUploadLink) o;
        // Equal only when both the link and the header string match.
        if (!ObjectsCompat.equalsCompat(this.uploadLink, memberMeUploadLink.uploadLink) || !ObjectsCompat.equalsCompat(this.uploadRequiredHeaders, memberMeUploadLink.uploadRequiredHeaders)) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects always get equal hashes.
        return ObjectsCompat.hashCompat(this.uploadLink, this.uploadRequiredHeaders);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class MemberMeUploadLink {\n");
        sb.append("    uploadLink: ").append(toIndentedString(this.uploadLink)).append("\n");
        sb.append("    uploadRequiredHeaders: ").append(toIndentedString(this.uploadRequiredHeaders)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        // Indents continuation lines by four spaces, so a header string that contains newlines
        // prints as one indented block.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }
}
