/*
 * Loads the purchasable credit products in an AsyncTask. doInBackground posts an encrypted form
 * with MembershipApi's converted package name, decrypts the response into a JSON array and builds
 * one PurchaseBean per element. onPostExecute reports on the main thread. Any failure becomes a
 * null result, which the listener sees as onRefresh: a non-2xx status, an empty body, a network
 * error, a decryption error or a JSON error. An empty array still counts as success.
 */
package mobi.quarador.music.standard.util.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.domain.PurchaseBean;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.util.listener.DataLoadListener;

/**
 * Loads the app's credit products from the EMS server [/EMS/app_product]: a JSON array of
 * {product_id, description, price_usd, hearts}. The listener gets the list, or onRefresh when
 * the load failed.
 */
public class GetAppProductTask extends AsyncTask<String, Void, List<PurchaseBean>> {
    private final DataLoadListener listener;

    public GetAppProductTask(DataLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<PurchaseBean> doInBackground(String... params) {
        try {
            // The header carries the real package name, while the encrypted form carries
            // MembershipApi's converted one, so the two values can differ.
            Request request = new Request.Builder()
                    .header("store_package_name", SysApplication.getInstance().getPackageName())
                    .url(EnvironmentManager.getWebUrl() + "/EMS/app_product")
                    .post(new FormEncodingBuilder()
                            .add(CryptoUtil.encrypt("packagename"), CryptoUtil.encrypt(MembershipApi.getInstance().getConvertPackageName()))
                            .build())
                    .build();
            Response response = SysApplication.getInstance().getHttpClient().newCall(request).execute();
            // Closing the failed body frees the connection; the null returned here later becomes
            // onRefresh.
            if (!response.isSuccessful()) {
                response.body().close();
                return null;
            }
            String body = response.body().string();
            // An empty body counts as a failure and is never passed to decrypt.
            if (TextUtils.isEmpty(body)) return null;
            JSONArray array = new JSONArray(CryptoUtil.decrypt(body));
            List<PurchaseBean> products = new ArrayList<>();
            // Builds one PurchaseBean per element, in server order.
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Arguments go in as description, price_usd, product_id, hearts. Missing strings
                // become empty and missing hearts become 0.
                products.add(new PurchaseBean(o.optString("description"), o.optString("price_usd"),
                        o.optString("product_id"), o.optInt("hearts")));
            }
            return products;
        } catch (Exception e) {
            // Any exception throws away products already built: a JSON error on the third element
            // returns null, not two products.
            Log.e("GetAppProductTask", "load failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<PurchaseBean> products) {
        // With no listener the result is dropped.
        if (listener == null) return;
        // null means failure; an empty list still goes to onDataLoaded.
        if (products == null) listener.onRefresh();
        else listener.onDataLoaded(products);
    }
}
