/*
 * Request body built by the caller and written by Gson under the keys packageName and oldAccount.
 * Both fields start null, and under Gson's default of not writing nulls an unset field is left out
 * of the JSON.
 */
package io.swagger.client.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /membership_st_v1/st/migration: moves an old account's data to the signed-in member.
 */
public class MigrationRequest {
    @SerializedName("packageName")
    private String packageName = null;
    @SerializedName("oldAccount")
    private String oldAccount = null;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getOldAccount() {
        return oldAccount;
    }

    public void setOldAccount(String oldAccount) {
        this.oldAccount = oldAccount;
    }
}
