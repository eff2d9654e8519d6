/*
 * Refreshes MainActivity's floating buttons. It updates the feed button when the feed is active,
 * sets the feed button's icon and tint, and sets the live button's visibility from showGif.
 */
package mobi.quarador.music.standard;

import android.support.design.widget.FloatingActionButton;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.FabTintUtil;

/**
 * showGif starts false and is read on every run.
 */
final class MainActivityRunnable implements Runnable {
   final MainActivity activity;
   boolean showGif;

   MainActivityRunnable(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(SysApplication.getInstance().feedActive) {
         this.activity.updateFeedFab(this.showGif, false);
      }



      FloatingActionButton mFabButton = (FloatingActionButton)this.activity.findViewById(R.id.feed_fab);
      // The icon is left unchanged if the button is missing, the activity is destroyed or the fan
      // feed page is showing.
      if(mFabButton != null && !this.activity.destroyed && !this.activity.isFanFeedPageShowing()) {
         int iconRes;
         // showGif wins and picks the upload icon. Otherwise the icon follows playback: pause
         // while playing, play while stopped.
         if(this.showGif) {
            iconRes = R.drawable.notzz_nav_upload;
         } else if(SysApplication.getInstance().isPlaying) {
            iconRes = R.drawable.notzz_nav_pause;
         } else {
            iconRes = R.drawable.notzz_nav_play;
         }

         mFabButton.setImageResource(iconRes);
         FabTintUtil.tintFloatingButton(mFabButton);
      }

      // This runs whether or not the icon was updated above.
      this.activity.setLiveFabVisible(this.showGif);
   }
}
