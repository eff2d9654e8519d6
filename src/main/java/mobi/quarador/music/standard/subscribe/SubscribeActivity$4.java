/*
 * Button callback for the remind dialog opened by SubscribeActivity.showRemindDialog. The left,
 * remind-later button logs the choice and closes the activity with result -1. The right button
 * logs the choice and launches the same subscription purchase flow as the subscribe button, with
 * the outcome routed to the activity's purchaseListener.
 */
package mobi.quarador.music.standard.subscribe;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.IabHelper;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.TwoButtonCallback;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.listener.PurchaseListener;

import android.util.Log;

import quarador.android.a601nikitamirzani.R;

final class SubscribeActivity$4 implements TwoButtonCallback {
   final SubscribeActivity activity;

   SubscribeActivity$4(SubscribeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onLeftClick() {
      SysApplication.getInstance().analytics.logEvent("FanSubReminderItemTap", (new EventParams()).withParam("action", "later"));
      // -1 equals Activity.RESULT_OK, so the caller receives an OK result even though nothing was
      // bought.
      this.activity.setResult(-1);
      this.activity.finish();
   }

   @Override
   public final void onRightClick() {
      SysApplication.getInstance().analytics.logEvent("FanSubReminderItemTap", (new EventParams()).withParam("action", "subscribe"));
      SubsManager subsManager = SubsManager.instance;
      SubscribeActivity subscribeActivity = this.activity;
      PurchaseListener purchaseListener = subscribeActivity.purchaseListener;
      // Same config write as in SubscribeActivity$1, made before the purchase launches.
      ConfigStore.getInstance().values.put(Integer.valueOf(1), Integer.valueOf(1));

      try {
         // Mirrors SubscribeActivity$1: with no helper a toast is shown, otherwise the listener is
         // installed before launching so the flow's callbacks reach SubscribeActivity$2.
         if (subsManager.helper != null) {
            subsManager.listener = purchaseListener;
            subsManager.helper.launchPurchaseFlow(subscribeActivity, subsManager.productId, "subs", 10002, subsManager.purchaseListener, "");
         } else {
            ToastUtils.makeText(subscribeActivity, R.string.err_iap_exception, 1).show();
         }
      } catch (IabHelper.IabAsyncInProgressException e) {
         Log.e("IAPSubsManager", "Error launching purchase flow. Another async operation in progress.");
      } catch (Exception e) {
         Log.e("IAPSubsManager", "Exception", e);
      }

   }
}
