/*
 * Click handler for the subscribe button, which starts an in-app billing subscription purchase
 * through the shared SubsManager. It first logs a confirm-tap event when the screen is not the
 * landing page. The activity's purchaseListener is stored on the manager before the launch, so the
 * purchase outcome reaches SubscribeActivity$2.
 */
package mobi.quarador.music.standard.subscribe;

import android.util.Log;
import android.view.View;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.IabHelper;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.listener.PurchaseListener;

import com.talmetec.EventParams;

final class SubscribeActivity$1 implements View.OnClickListener {
   final SubscribeActivity activity;

   SubscribeActivity$1(SubscribeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // Page 0 is the landing variant, so only other pages report the remaining free-post quota
      // with the tap.
      if (this.activity.page != 0) {
         SysApplication.getInstance().analytics.logEvent("FanSubConfirmTap", (new EventParams()).withParam("postleft", Integer.valueOf(this.activity.remainingQuota)));
      }

      AmplitudeTracker.log("MARK", "MARK");
      SubsManager subsManager = SubsManager.instance;
      SubscribeActivity subscribeActivity = this.activity;
      PurchaseListener purchaseListener = subscribeActivity.purchaseListener;
      // Writes 1 under key 1 in the shared config map. The same write also happens on back press,
      // after a successful purchase, and in SubscribeActivity$4.
      ConfigStore.getInstance().values.put(Integer.valueOf(1), Integer.valueOf(1));

      try {
         // The helper is rebuilt in SubscribeActivity.onCreate. When it is null there is nothing
         // to launch with, so a toast is shown instead.
         if (subsManager.helper != null) {
            subsManager.listener = purchaseListener;
            // The flow uses item type "subs" and request code 10002. Results come back through
            // SubscribeActivity.onActivityResult.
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
