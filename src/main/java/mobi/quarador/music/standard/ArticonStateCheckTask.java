/*
 * Runs a reward request in the background behind a progress dialog, then opens DetailActivityNew
 * if a reward id is recorded by the time it finishes. The request gets this task through a
 * ValueSetter, and onPostExecute reads rewardId from the same task.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.Map;

import mobi.quarador.music.standard.util.ApiClient2;

final class ArticonStateCheckTask extends AsyncTask<Object, Void, Object> {
   /**
    * Starts empty, and an empty value means no detail page is opened; the dialog is still
    * dismissed.
    */
   String rewardId = "";
    final  Map params;
   final MainActivity activity;
    final ProgressDialog dialog;

   ArticonStateCheckTask(MainActivity activity, ProgressDialog dialog, Map params) {
      super();
      this.activity = activity;
      this.dialog = dialog;
      this.params = params;
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      this.dialog.show();
   }

   @Override
   protected Object doInBackground(Object [] args) {
      String TAG = MainActivity.TAG2;

      ApiClient2 apiClient2 = this.activity.apiClient;
      ApiClient2.requestReward(this.params, new ValueSetter(this));
      return null;
   }

   @Override
   protected void onPostExecute(Object obj) {
      super.onPostExecute(obj);

      // Only a non-empty id is passed on, as the rewardToDetail extra.
      if(!TextUtils.isEmpty(this.rewardId)){
         Intent startReward = new Intent(this.activity,DetailActivityNew.class);
         startReward.putExtra("rewardToDetail", rewardId);
         this.activity.startActivity(startReward);
      }

      this.dialog.dismiss();
   }
}
