/*
 * Receives the result of the membership login started after a successful purchase. Both paths
 * first close the activity's loading dialog, skipping this when the activity is finishing. On
 * success the returned ServiceTicket is stored on the application and handed to it for processing.
 * On error, an ApiException is shown through DialogUtil and a String through the activity's own
 * showDialog.
 */
package mobi.quarador.music.standard.subscribe;

import io.swagger.client.ApiException;
import io.swagger.client.membership.model.ServiceTicket;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.DialogUtil;

final class SubscribeActivity$2$1 implements ApiResultListener {
   final SubscribeActivity$2 parent;

   SubscribeActivity$2$1(SubscribeActivity$2 parent) {
      this.parent = parent;
   }

   @Override
   public final void onSuccess(Object result) {
      if(this.parent.activity.loadingDialog != null && !this.parent.activity.isFinishing()) {
         this.parent.activity.loadingDialog.dismiss();
      }

      // Success results are expected to be ServiceTicket instances.
      ServiceTicket ticket = (ServiceTicket)result;
      SysApplication.getInstance().serviceTicket = ticket;
      SysApplication.getInstance().handleServiceTicket(ticket, this.parent.activity);
   }

   @Override
   public final void onError(Object result) {
      if(this.parent.activity.loadingDialog != null && !this.parent.activity.isFinishing()) {
         this.parent.activity.loadingDialog.dismiss();
      }

      if(result instanceof ApiException) {
         ApiException apiException = (ApiException)result;
         DialogUtil.showApiException(this.parent.activity, apiException);
      } else if(result instanceof String) {
         this.parent.activity.showDialog((String)result);
      }

   }
}
