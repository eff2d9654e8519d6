/*
 * ButterKnife view binding for SubscribeActivity. The constructor looks up required views in
 * source, assigns the TextViews to the activity's fields, and attaches listeners that forward
 * Later and Close clicks. unbind clears those fields and listeners. A missing required view makes
 * the lookup fail during binding.
 */
package mobi.quarador.music.standard.subscribe;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

public class SubscribeActivity_ViewBinding implements Unbinder {
   private SubscribeActivity target;
   private View viewLater;
   private View viewClose;

   public SubscribeActivity_ViewBinding(SubscribeActivity target, View source) {
      this.target = target;
      target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
      target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
      target.tvSubscribe = Utils.findRequiredViewAsType(source, R.id.tvSubscribe, "field 'tvSubscribe'", TextView.class);
      // tvLater is both a field and a click target, so it is looked up once, cast, and also kept
      // here so its listener can be removed on unbind.
      View view = Utils.findRequiredView(source, R.id.tvLater, "field 'tvLater' and method 'clickLater'");
      target.tvLater = Utils.castView(view, R.id.tvLater, "field 'tvLater'", TextView.class);
      this.viewLater = view;
      view.setOnClickListener(new SubscribeActivity_ViewBinding$1(this, target));
      // btnClose has only a click handler, so the view is stored here and not on the activity.
      this.viewClose = Utils.findRequiredView(source, R.id.btnClose, "method 'clickClose'");
      this.viewClose.setOnClickListener(new SubscribeActivity_ViewBinding$2(this, target));
   }

   @Override
   public void unbind() {
      SubscribeActivity target = this.target;
      // A second unbind does nothing, because target is cleared on the first call.
      if (target == null) {
         return;
      }
      this.target = null;
      target.tvTitle = null;
      target.tvContent = null;
      target.tvSubscribe = null;
      target.tvLater = null;
      this.viewLater.setOnClickListener(null);
      this.viewLater = null;
      this.viewClose.setOnClickListener(null);
      this.viewClose = null;
   }
}
