/*
 * Handles the server's reply to marking an action notification as read, and copies that change
 * into the locally saved action list. On a successful HTTP reply the body is decrypted with
 * CryptoUtil and parsed as JSON. Only a true "response" value leads to the list update. Network
 * failures, error statuses and parse errors are only logged, so in those cases the local list
 * keeps its old read state.
 */
package mobi.quarador.music.callback;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;

import java.io.IOException;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.domain.NotzzActionBean;

import org.json.JSONObject;

final class ActionReadCallback implements Callback {
    final String url;
    /**
     * Matched against NotzzActionBean.getId(); only the first bean with this id is changed.
     */
    final long actionId;

    ActionReadCallback(String url, long actionId) {
        this.url = url;
        this.actionId = actionId;
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        Log.e("EscapexAPI", "accessServerError - url: " + url + " \n onFailure: " + e);
    }

    @Override
    public final void onResponse(Response response) {
        if (response.isSuccessful()) {
            try {
                String message = response.body().string();

                if (!TextUtils.isEmpty(message)) {
                    String result = CryptoUtil.decrypt(message);

                    JSONObject obj = new JSONObject(result);
                    boolean isSuccess = false;
                    // A missing or null "response" leaves isSuccess false, so the list is not
                    // touched.
                    if (!obj.isNull("response")) {
                        isSuccess = obj.getBoolean("response");
                    }
                    if (isSuccess) {
                        SysApplication application = SysApplication.getInstance();
                        List<NotzzActionBean> actions = application.getActionList();
                        if (actions != null) {
                            for (NotzzActionBean dto : actions) {
                                if (dto.getId() == actionId) {
                                    dto.setIsRead(1);
                                    // The whole list is saved back, not just the changed bean. The
                                    // break stops after the first match, so any later bean with
                                    // the same id stays unread.
                                    application.saveActionList(actions);
                                    break;
                                }
                            }
                        }

                    }

                }
            } catch (Exception e) {
                Log.e("EscapexAPI", "Exception: " + e);
            }
        } else {
            Log.e("EscapexAPI", "onResponse not successful: " + response);
            try {
                // This path never reads the body, so it is closed here to release the connection.
                // On the success path, string() has already consumed it.
                response.body().close();
            } catch (Exception e) {
                Log.e("EscapexAPI", "onResponse - close: " + e);
            }
        }
    }
}
