/*
 * Models an error reply from the membership service: a status string, an integer error code and a
 * message. Gson maps each from the JSON key of the same name, and each is nullable despite being
 * marked required. Fluent setters return this for chaining, equals and hashCode cover all three
 * fields, and toString prints one indented line per field.
 */
package io.swagger.client.membership.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import mobi.quarador.music.api.ObjectsCompat;

public class MembershipError {
    @SerializedName("status")
    private String status = null;
    /**
     * Integer rather than int, so a reply without an error code leaves null here, and unboxing it
     * into an int throws NullPointerException.
     */
    @SerializedName("error")
    private Integer error = null;
    @SerializedName("message")
    private String message = null;

    public MembershipError status(String status) {
        this.status = status;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public MembershipError error(Integer error) {
        this.error = error;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    public Integer getError() {
        return this.error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public MembershipError message(String message) {
        this.message = message;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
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
        MembershipError membershipError = (MembershipError) o;
        // Becomes false as soon as status, error or message differs, checked in that order.
        if (!ObjectsCompat.equalsCompat(this.status, membershipError.status) || !ObjectsCompat.equalsCompat(this.error, membershipError.error) || !ObjectsCompat.equalsCompat(this.message, membershipError.message)) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes status, error and message, the same set of fields that equals compares.
        return ObjectsCompat.hashCompat(this.status, this.error, this.message);
    }

    @Override
    public String toString() {
        // Example: with error 404 and the other fields null, the lines between the braces are "
        // status: null", "    error: 404" and "    message: null".
        StringBuilder sb = new StringBuilder();
        sb.append("class MembershipError {\n");
        sb.append("    status: ").append(toIndentedString(this.status)).append("\n");
        sb.append("    error: ").append(toIndentedString(this.error)).append("\n");
        sb.append("    message: ").append(toIndentedString(this.message)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }
}
