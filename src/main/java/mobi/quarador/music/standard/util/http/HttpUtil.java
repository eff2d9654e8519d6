package mobi.quarador.music.standard.util.http;

import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.environment.EnvironmentManager;

/**
 * Blocking EMS calls: a form POST whose names and values are CryptoUtil-encrypted, answered with
 * an encrypted body.
 */
public final class HttpUtil {

    private HttpUtil() {
    }

    /** The EMS server of the current environment. */
    public static String getBaseUrl() {
        return EnvironmentManager.getWebUrl();
    }

    /**
     * Posts params to url and returns the decrypted reply, or null when the call fails, the
     * status is not 2xx or the reply is empty or "fail".
     */
    public static String request(String url, Map<String, String> params) {
        try {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(CryptoUtil.encrypt(param.getKey()), CryptoUtil.encrypt(String.valueOf(param.getValue())));
            }
            Request request = new Request.Builder()
                    .header("store_package_name", SysApplication.getInstance().getPackageName())
                    .url(url)
                    .method("POST", form.build())
                    .build();
            Response response = SysApplication.getInstance().getHttpClient().newCall(request).execute();
            String body = response.body().string();
            if (!response.isSuccessful() || body.isEmpty() || "fail".equalsIgnoreCase(body.trim())) {
                Log.e("HttpUtil", "request " + url + " - " + response.code() + " " + body);
                return null;
            }
            return CryptoUtil.decrypt(body);
        } catch (Exception e) {
            Log.e("HttpUtil", "request " + url + " - " + e);
            return null;
        }
    }
}
