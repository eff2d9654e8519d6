/*
 * Parses the superstar ranking reply, a JSON array of feeds that each carry a superstarList. The
 * result is a LongSparseArray keyed by feed id, holding lists of SuperStarBean, which is posted to
 * the LongSparseCallback on the main thread. Network failures post onFailed. A successful reply
 * that is empty or not shaped like an array produces no call at all. Without a callback, or on an
 * error status, the body is only closed.
 */
package mobi.quarador.music.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.callback.listener.LongSparseCallback;
import mobi.quarador.music.standard.domain.SuperStarBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SuperstarListCallback implements Callback {
    final LongSparseCallback callback;

    SuperstarListCallback(LongSparseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Request request, IOException e) {

        new StringBuilder("onFailure - e: ").append(e);
        if (this.callback != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(this.callback::onFailed);
        }
    }

    @Override
    public final void onResponse(Response response) throws IOException {

        new StringBuilder("Response status: ").append(response.code());
        if (this.callback != null && response.isSuccessful()) {
            String result = response.body().string();

            // Only a trimmed body that starts with "[" and ends with "]" is parsed; a body such as
            // {"error":1} is dropped without any callback.
            if (!TextUtils.isEmpty(result) && result.trim().startsWith("[") && result.trim().endsWith("]")) {
                // For [{"feedId":7,"superstarList":[{"userId":3,"superstar":5}]}] this map gets
                // key 7 holding one bean with userId 3 and starCount 5.
                final LongSparseArray list = new LongSparseArray();

                try {
                    JSONArray rawList = new JSONArray(result);

                    int len = rawList.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject item = rawList.optJSONObject(i);
                        // Entries that are not objects are skipped instead of aborting the whole
                        // list.
                        if (item == null) {
                            continue;
                        }
                        // A missing feedId gives key 0.
                        final long feedId = item.optLong("feedId");

                        JSONArray starList = item.optJSONArray("superstarList");
                        // Feeds without a superstarList get no key in the result.
                        if (starList != null) {
                            List<SuperStarBean> rankList = new ArrayList<>();

                            int cnt = starList.length();
                            for (int k = 0; k < cnt; k++) {
                                JSONObject star = starList.optJSONObject(k);
                                if (star == null) {
                                    continue;
                                }

                                SuperStarBean bean = new SuperStarBean();
                                // Each bean records the feed it belongs to as postId.
                                bean.postId = feedId;

                                bean.userId = star.optLong("userId");
                                bean.userName = star.optString("nickName");
                                bean.userIcon = star.optString("userIcon");
                                bean.starCount = star.optInt("superstar");

                                long lastCid = star.optLong("lastCommentId");
                                rankList.add(bean.setLastCommentId(lastCid));
                            }
                            // A repeated feedId replaces the earlier list stored under that key.
                            list.put(feedId, rankList);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error keeps the entries built so far, and the partial map is still
                    // posted below.
                    e.printStackTrace();
                }

                Handler mainHandler = new Handler(Looper.getMainLooper());
                // onLoaded runs on the main thread even when the map is empty.
                mainHandler.post(() -> SuperstarListCallback.this.callback.onLoaded(list));
            }
        } else {
            response.body().close();
        }
    }
}
