/*
 * Purchase outcome listener owned by SubscribeActivity and installed on SubsManager just before
 * each purchase flow. On success it shows a loading dialog, sets the subscription state and
 * premium flag, and reports to several trackers. It then starts a membership login whose callback,
 * SubscribeActivity$2$1, closes that same dialog. Failure and cancel close any open loading dialog
 * and show a message through showDialog, and cancel also logs cancel events.
 */
package mobi.quarador.music.standard.subscribe;

import com.talmetec.EventParams;
import com.talmetec.UserProfile;
import com.talmetec.tracking.AnalyticsHub;
import com.talmetec.tracking.FirebaseTracker;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.extendobject.DialogSize;
import mobi.quarador.music.standard.util.extendobject.LoadingDialog;
import mobi.quarador.music.standard.util.listener.PurchaseListener;

final class SubscribeActivity$2 implements PurchaseListener {
   final SubscribeActivity activity;

   SubscribeActivity$2(SubscribeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onSuccess() {
      // The dialog is stored on the activity so the login callback can dismiss it. On a finishing
      // activity it is not created, and the field keeps its old value.
      if(!this.activity.isFinishing()) {
         this.activity.loadingDialog = LoadingDialog.showLoading(this.activity, "", DialogSize.SEVENTY);
      }

      SysApplication.getInstance().setSubscriptionState(1);
      AnalyticsHub.primaryTracker().track("SubsButtonTap", (new EventParams()).withParam("status", "subscribe"));
      AnalyticsHub.secondaryTracker().track("SubsButtonTapSubscribe");
      FirebaseTracker.logger.logEvent("SubsButtonTapSubscribe");
      // The premium flag is set before the user-property sync, so the synced values already
      // include it.
      UserProfile.getInstance().isPremium = true;
      SysApplication.getInstance().analytics.syncUserProperties();
      ConfigStore.getInstance().values.put(1, 1);
      // Login starts only after local state is updated. Its callback dismisses the loading dialog
      // created above.
      mobi.quarador.music.api.MembershipApi.getInstance().startLogin(new SubscribeActivity$2$1(this));
   }

   @Override
   public final void onFailed(String message) {
      // loadingDialog stays null until a success has run on a live activity, hence the null check.
      if(this.activity.loadingDialog != null && !this.activity.isFinishing()) {
         this.activity.loadingDialog.dismiss();
      }

      this.activity.showDialog(message);
   }

   @Override
   public final void onCancelled() {
      if(this.activity.loadingDialog != null && !this.activity.isFinishing()) {
         this.activity.loadingDialog.dismiss();
      }

      AnalyticsHub.primaryTracker().track("SubsButtonTap", (new EventParams()).withParam("status", "cancel"));
      AnalyticsHub.secondaryTracker().track("SubsButtonTapCancel");
      FirebaseTracker.logger.logEvent("SubsButtonTapCancel");
      // Cancel shows a fixed resource message, unlike failure, which shows the message it
      // receives.
      String msg = this.activity.getResources().getString(R.string.subscribe_dialog_msg);
      this.activity.showDialog(msg);
   }
}
