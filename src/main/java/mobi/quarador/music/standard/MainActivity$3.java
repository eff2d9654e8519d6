package mobi.quarador.music.standard;

import android.support.design.widget.FloatingActionButton;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.FabTintUtil;

/**
 * isUploading starts false and is read on every run.
 */
final class MainActivity$3 implements Runnable {
   final MainActivity activity;
   boolean isUploading;

   MainActivity$3(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(SysApplication.getInstance().feedActive) {
         this.activity.updateFeedFab(this.isUploading, false);
      }



      FloatingActionButton mFabButton = (FloatingActionButton)this.activity.findViewById(R.id.feed_fab);
      if(mFabButton != null && !MainActivity.access$3100(this.activity)) {
         int iconRes;
         // Uploading takes precedence over playback: the upload icon shows whatever isPlaying
         // says.
         if(this.isUploading) {
            iconRes = R.drawable.notzz_nav_upload;
         } else if(SysApplication.getInstance().isPlaying) {
            iconRes = R.drawable.notzz_nav_pause;
         } else {
            iconRes = R.drawable.notzz_nav_play;
         }

         mFabButton.setImageResource(iconRes);
         // Tinting comes after setImageResource so the new drawable gets the tint.
         FabTintUtil.tintFloatingButton(mFabButton);
      }

      this.activity.setLiveFabVisible(this.isUploading);
   }
}
