/*
 * Fetches the fan ranking as a TimerTask, so run executes on the timer's thread, not the main
 * thread. It posts an encrypted form, decrypts the JSON array in the response and maps each object
 * to a FanItem. The callback gets an empty list for an unsuccessful response. If parsing fails
 * midway, it gets the rows built before the failure.
 */
package mobi.quarador.music.standard.util.task;

import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TimerTask;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.util.callback.FanListCallback;
import mobi.quarador.music.standard.util.model.FanItem;

/**
 * Loads the app's fan ranking from the EMS server [/EMS/fanboard] (account and package name,
 * encrypted like every EMS call): a JSON array of {rank, name, icon}. The callback gets the rows;
 * a failed load gives an empty list.
 */
public class FanBoardFetchTask extends TimerTask {
    private final String account;
    private final String packageName;
    private final FanListCallback callback;

    public FanBoardFetchTask(String account, String packageName, FanListCallback callback) {
        this.account = account;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<FanItem> fans = new ArrayList<FanItem>();
        try {
            // Field names and values are both encrypted with CryptoUtil. A null account is sent as
            // an empty string; packageName is passed as it is.
            Request request = new Request.Builder()
                    .header("store_package_name", packageName)
                    .url(EnvironmentManager.getWebUrl() + "/EMS/fanboard")
                    .post(new FormEncodingBuilder()
                            .add(CryptoUtil.encrypt("account"), CryptoUtil.encrypt(account == null ? "" : account))
                            .add(CryptoUtil.encrypt("packagename"), CryptoUtil.encrypt(packageName))
                            .build())
                    .build();
            // execute() blocks this thread until the response arrives.
            Response response = SysApplication.getInstance().getHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                // The whole body is one encrypted string that decrypts to the JSON array.
                JSONArray array = new JSONArray(CryptoUtil.decrypt(response.body().string()));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    FanItem fan = new FanItem();
                    // A missing rank falls back to the 1-based row position: the third object
                    // without rank gets 3.
                    fan.rank = o.optInt("rank", i + 1);
                    fan.name = o.optString("name");
                    // With the null fallback, a missing icon stays null, while a missing name
                    // becomes an empty string.
                    fan.icon = o.optString("icon", null);
                    fans.add(fan);
                }
            } else {
                // The unsuccessful body is closed unread to release the connection; the list stays
                // empty.
                response.body().close();
            }
        } catch (Exception e) {
            // Network, decryption and JSON failures are logged and swallowed, so the callback
            // below still runs.
            Log.e("FanBoardFetchTask", "load failed: " + e);
        }
        // Called on this timer thread; a callback that touches views has to switch to the main
        // thread itself.
        callback.onLoaded(fans);
    }
}
