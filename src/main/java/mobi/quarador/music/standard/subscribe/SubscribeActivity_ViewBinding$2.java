/*
 * Passes a tap on the bound view to the target activity's clickClose with that view. Its
 * debouncing base class lets a rapid double tap reach clickClose only once; the binding field is
 * not read.
 */
package mobi.quarador.music.standard.subscribe;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** Butter Knife binding: a tap on btnClose calls clickClose. */
final class SubscribeActivity_ViewBinding$2 extends DebouncingOnClickListener {
   final SubscribeActivity_ViewBinding binding;
   final SubscribeActivity target;

   SubscribeActivity_ViewBinding$2(SubscribeActivity_ViewBinding binding, SubscribeActivity target) {
      this.binding = binding;
      this.target = target;
   }

   @Override
   public final void doClick(View view) {
      this.target.clickClose(view);
   }
}
