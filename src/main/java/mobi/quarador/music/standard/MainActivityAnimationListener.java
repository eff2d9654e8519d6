/*
 * Clears the animation from its view once it ends, so the finished animation does not stay
 * attached; start and repeat events are ignored.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.view.animation.Animation;

final class MainActivityAnimationListener implements Animation.AnimationListener {
   final MainActivity activity;
   final View view;

   MainActivityAnimationListener(MainActivity activity, View view) {
      this.activity = activity;
      this.view = view;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      this.view.clearAnimation();
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}
