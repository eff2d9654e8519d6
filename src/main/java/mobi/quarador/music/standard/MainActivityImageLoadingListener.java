/*
 * Shows MainActivity's badge once an image load ends, after the base listener has handled the
 * event.
 */
package mobi.quarador.music.standard;

import android.graphics.Bitmap;
import android.view.View;

final class MainActivityImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
   final MainActivity activity;

   MainActivityImageLoadingListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
      super.onLoadingComplete(imageUri, view, bitmap);
      this.activity.setBadgeVisibility(true, null);
   }

   @Override
   public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
      super.onLoadingFailed(imageUri, view, reason);
      // A failed load takes the same path as a completed one, so the badge is shown even without
      // the image.
      this.activity.setBadgeVisibility(true, null);
   }
}
