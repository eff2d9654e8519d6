package mobi.quarador.music.standard.util;

import java.util.Map;

import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.util.http.HttpUtil;

/**
 * The EMS calls of the screens. Each blocks (callers run it off the main thread) and hands the
 * decrypted reply to the callback before returning; a failed call does not call back.
 */
public final class ApiClient2 {
    /** The EMS server of the current environment. */
    public static String baseUrl = EnvironmentManager.getWebUrl();
    private static ApiClient2 instance;

    public static synchronized ApiClient2 getInstance() {
        if (instance == null) {
            instance = new ApiClient2();
        }
        return instance;
    }

    public static void post(String url, Map<String, String> params, ResponseCallback callback) {
        String response = HttpUtil.request(url, params);
        if (response != null && callback != null) {
            callback.onResponse(response);
        }
    }

    public static void request(String url, Map params, ResponseCallback callback) {
        post(url, (Map<String, String>) params, callback);
    }

    /** Whether the post of params' "notzzid" still exists: {"response": true|false}. */
    public static void queryNotzz(Map params, ResponseCallback callback) {
        post(baseUrl + "/EMS/dmo_ntz_qry", (Map<String, String>) params, callback);
    }

    public static void callApi(Map<String, String> params, ResponseCallback callback) {
        queryNotzz(params, callback);
    }

    /** The reward item id the sticker (params "stickername") unlocks, or "" for none. */
    public static void requestReward(Map params, ResponseCallback callback) {
        post(baseUrl + "/EMS/articon_reward", (Map<String, String>) params, callback);
    }
}
