/*
 * Looks up one reward by id in the account's reward list and opens it in DetailActivityNew.
 * onPreExecute shows the given dialog. doInBackground sends the account, the package name and a
 * version value to the EMS ilist endpoint through ApiClient2. Its callback parses the reply as a
 * JSON array and stores the first object whose item_id equals rewardId in jsonResult.
 * onPostExecute opens the detail screen and tracks an analytics event only when jsonResult is
 * non-empty, and it always dismisses the dialog at its end.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.util.ApiClient2;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RewardCheckTask extends AsyncTask<Object, Void, Object> {
   /**
    * Stays empty until the callback finds a match, and onPostExecute reads it to decide whether to
    * open the detail screen.
    */
   private String jsonResult = "";
    final MainActivity activity;
    final ProgressDialog dialog;
    final String rewardId;

   RewardCheckTask(MainActivity activity, ProgressDialog dialog, String rewardId) {
      super();
      this.activity = activity;
      this.dialog = dialog;
      this.rewardId = rewardId;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      this.dialog.show();
   }

   @Override
   protected Object doInBackground(Object [] args) {
      Map account = new HashMap<>();
      account.put("account", UserSession.instance.getAccount());
      ApiClient2 apiClient = this.activity.apiClient;
      String rewardId = this.rewardId;
      // item_id is compared through toString, so a numeric id 42 matches rewardId "42"; the return
      // stops at the first match.
      ResponseCallback callback = response -> {
         try {
            JSONArray ja = new JSONArray(response);
            int len = ja.length();
            for (int i=0;i<len;i++) {
               JSONObject jo = (JSONObject) ja.get(i);
               // A row without item_id throws JSONException, which ends the search and is only
               // logged.
               if (rewardId.equals(jo.get("item_id").toString())) {
                  jsonResult = jo.toString();

                  return;
               }
            }
         } catch (JSONException e) {
            Log.e(MainActivity.TAG2, (new StringBuilder()).append("JSONException ==").append(e).toString());
         }
      };
         Map params = new HashMap<>();
         params.put("account", account.get("account"));
         params.put("packagename", MembershipApi.getInstance().getConvertPackageName());
         params.put("version", "1.86");
         ApiClient2.request(ApiClient2.baseUrl + "/EMS/ilist", params, callback);


      // The returned value is not used, because onPostExecute works from the jsonResult field.
      return null;
   }

   @Override
   protected void onPostExecute(Object obj) {
      super.onPostExecute(obj);
      if(!TextUtils.isEmpty(this.jsonResult)) {
         String TAG = MainActivity.TAG2;
         StringBuilder builder = new StringBuilder();
         builder.append("mJsonMap ==").append(this.jsonResult);
         // The extra "rewardToDetail" carries the whole matching object as JSON text.
         this.activity.startActivity((new Intent(this.activity, DetailActivityNew.class)).putExtra("rewardToDetail", this.jsonResult));
         AmplitudeTracker.trackEvent("open_reward&rewardid", this.rewardId);
         AmplitudeTracker.flush();
      }

      // Runs whether or not a reward matched.
      this.dialog.dismiss();
   }
}
