package mobi.quarador.music.standard;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Image loading listener for MainActivity. Both overrides call the parent first and then
 * access$3000 with true, so these two outcomes end the same way.
 */
final class MainActivity$1 extends com.a.a.b.f.c_2 {
   final MainActivity activity;

   MainActivity$1(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void a(String imageUri, View view, Bitmap bitmap) {
      super.a(imageUri, view, bitmap);
      MainActivity.access$3000(this.activity, true);
   }

   @Override
   public void a(String imageUri, View view, com.a.a.b.a.b_2 reason) {
      super.a(imageUri, view, reason);
      MainActivity.access$3000(this.activity, true);
   }
}
