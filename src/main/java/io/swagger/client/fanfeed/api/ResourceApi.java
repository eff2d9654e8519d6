package io.swagger.client.fanfeed.api;

import com.google.gson.reflect.TypeToken;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;

import java.util.Map;

/**
 * Where a post's photo or video is uploaded to.
 */
public class ResourceApi {
    private ApiClient apiClient;

    public ResourceApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** {"uploadUrl": where to PUT the file, "resourceUrl": where it is read from}. */
    public Map<String, Object> getResourceStorage(String authorization, String appKey, Integer contentType, String format) throws ApiException {
        return apiClient.<Map<String, Object>>call("GET", "/resources/storage", authorization, null, new TypeToken<Map<String, Object>>() {
        }.getType(), "appKey", appKey, "type", contentType, "format", format).getData();
    }
}
