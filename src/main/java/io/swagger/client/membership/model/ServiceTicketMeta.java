/*
 * Optional extra sent nested as meta. countryCode is a plain string, not checked for format, and
 * null when not set.
 */
package io.swagger.client.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * Extra facts sent with a service-ticket request.
 */
public class ServiceTicketMeta {
    @SerializedName("countryCode")
    private String countryCode = null;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
