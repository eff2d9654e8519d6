/*
 * Forwards a tap on the bound view to the target activity's clickLater, passing the tapped view.
 * The debouncing base class lets one tap through at a time, so a quick double tap calls clickLater
 * once.
 */
package mobi.quarador.music.standard.subscribe;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** Butter Knife binding: a tap on tvLater calls clickLater. */
final class SubscribeActivity_ViewBinding$1 extends DebouncingOnClickListener {
   final SubscribeActivity_ViewBinding binding;
   final SubscribeActivity target;

   SubscribeActivity_ViewBinding$1(SubscribeActivity_ViewBinding binding, SubscribeActivity target) {
      this.binding = binding;
      this.target = target;
   }

   @Override
   public final void doClick(View view) {
      this.target.clickLater(view);
   }
}
