/*
 * Reacts to broadcasts on behalf of MainActivity, and does nothing for any other action. A close
 * action built from this package's name shuts the app down. A lyrics-change action refreshes the
 * cover image and lyrics of the ImageFragment at the current playlist position. The global close
 * action shuts the app down only when its extra names a different package. Each shutdown raises
 * the application's isExiting flag, then calls destroyApp, then finish, in that order.
 */
package mobi.quarador.music.standard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.standard.mainView.ImageFragment;
import mobi.quarador.music.standard.util.BroadcastActions;

final class NotificationReceiver extends BroadcastReceiver {
   final MainActivity activity;

   NotificationReceiver(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String TAG2 = MainActivity.TAG2;

      StringBuilder builder = new StringBuilder();
      String TAG3 = MainActivity.TAG2;
      builder.append("onReceive==").append(intent.getAction());
      String action = intent.getAction();

      // TextUtils.isEmpty is true for null too, so the equals calls below never run on a null
      // action.
      if(!TextUtils.isEmpty(action)){
         // A package-relative action is the package name followed by the relative suffix, so only
         // broadcasts built with this app's package name match.
         if(action.equals(this.activity.getPackageName() + BroadcastActions.relativeActionCloseActive)){
            TAG3 = MainActivity.TAG2;

            this.activity.app.isExiting = true;
            this.activity.destroyApp();
            this.activity.finish();
         } else if(action.equals(this.activity.getPackageName() + BroadcastActions.relativeActionLyricsChange)){
            // The fragment may be null or of another type, and in both cases the broadcast is
            // ignored.
            Fragment fragment = MainActivity.getFragment(MainActivity.playlistPosition);

            if(fragment != null && fragment instanceof ImageFragment){
               ImageFragment imageFragment = (ImageFragment) fragment;

               if(imageFragment.mainText != null){
                  String imgUrl = PlaylistStore.getInstance().getImageUrl();

                  // An empty or missing image URL leaves the current cover image as it is.
                  if(!TextUtils.isEmpty(imgUrl)){
                     imageFragment.mainImage.setImageURI(Uri.parse(imgUrl));
                  }

                  imageFragment.loadLyrics();

                  // A view scrolled past 78% of the fragment width snaps to exactly the width.
                  // With width 1000, scrollY 800 exceeds 780 and moves to 1000, while scrollY 700
                  // stays put.
                  if(imageFragment.scrollView.getScrollY() > (int) (imageFragment.width * 0.78)){
                     imageFragment.scrollView.scrollTo(0, imageFragment.width);
                  }
               }
            }
         } else if(action.equals(BroadcastActions.actionCloseActive)){
            // This action carries the sender's package name as an extra keyed by the action string
            // itself; without that extra nothing happens.
            if(intent.hasExtra(BroadcastActions.actionCloseActive)){
               String packageName = intent.getStringExtra(BroadcastActions.actionCloseActive);

               TAG3= MainActivity.TAG2;

               // A close sent by this same package is ignored here, so only another package's
               // broadcast closes this app.
               if(!packageName.equals(this.activity.getPackageName())){
                  TAG3 = MainActivity.TAG2;
                  StringBuilder closeLog = new StringBuilder();
                  closeLog.append("== CLOSE APPLICATION == trigger by others - package: ")
                          .append(this.activity.getPackageName());
                  this.activity.app.isExiting = true;
                  this.activity.destroyApp();
                  this.activity.finish();
               }
            }
         }
      }
   }
}
