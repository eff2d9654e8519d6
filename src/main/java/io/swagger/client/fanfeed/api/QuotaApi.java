package io.swagger.client.fanfeed.api;

import com.google.gson.reflect.TypeToken;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;

import java.util.Map;

/**
 * The member's post quota on the fan feed.
 */
public class QuotaApi {
    private ApiClient apiClient;

    public QuotaApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** {"remain": posts the member may still make}. */
    public Map<String, Object> getQuota(String authorization, String appKey) throws ApiException {
        return apiClient.<Map<String, Object>>call("GET", "/quota", authorization, null, new TypeToken<Map<String, Object>>() {
        }.getType(), "appKey", appKey).getData();
    }
}
