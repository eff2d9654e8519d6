/*
 * Request body the client fills through setters before Gson writes it under the keys in
 * @SerializedName, with meta nested as an object. Every field starts null, and no setter checks
 * its value.
 */
package io.swagger.client.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /membership_st_v1/st: the sign-in provider's token (password) and the client's
 * identity. idProvider: 0 Facebook, 1 Google, 2 phone (Account Kit); platform 0 = Android.
 */
public class ServiceTicketRequest {
    @SerializedName("idProvider")
    private Integer idProvider = null;
    /**
     * The provider's token travels in the JSON body and is kept out of toString.
     */
    @SerializedName("password")
    private String password = null;
    @SerializedName("clientIdentifier")
    private String clientIdentifier = null;
    @SerializedName("clientVersion")
    private String clientVersion = null;
    @SerializedName("platform")
    private Integer platform = null;
    @SerializedName("packageName")
    private String packageName = null;
    @SerializedName("meta")
    private ServiceTicketMeta meta = null;

    public Integer getIdProvider() {
        return idProvider;
    }

    public void setIdProvider(Integer idProvider) {
        this.idProvider = idProvider;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientIdentifier() {
        return clientIdentifier;
    }

    public void setClientIdentifier(String clientIdentifier) {
        this.clientIdentifier = clientIdentifier;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ServiceTicketMeta getMeta() {
        return meta;
    }

    public void setMeta(ServiceTicketMeta meta) {
        this.meta = meta;
    }

    /**
     * Lists only idProvider, clientIdentifier, clientVersion, platform and packageName. password
     * and meta are left out, so the token does not show up wherever the request is printed or
     * logged.
     */
    @Override
    public String toString() {
        return "ServiceTicketRequest{idProvider=" + idProvider + ", clientIdentifier=" + clientIdentifier
                + ", clientVersion=" + clientVersion + ", platform=" + platform + ", packageName=" + packageName + "}";
    }
}
