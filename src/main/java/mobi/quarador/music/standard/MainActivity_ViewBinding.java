/*
 * Binds MainActivity's header, footer, ad and playlist views from a source view and wires clicks
 * on six of them to MainActivityClickBinding, then undoes all of it in unbind. The constructor
 * looks each view up by id, stores it in the activity's field and keeps the clickable views here
 * so unbind can detach their listeners. unbind must run at most once: it clears the target first
 * and throws if called again, then nulls the eleven activity fields and the six listener
 * references.
 */
package mobi.quarador.music.standard;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.util.MultiDirectionSlidingDrawer;

public class MainActivity_ViewBinding implements Unbinder {
   /**
    * Non-null from construction until unbind; its null value marks the bindings as cleared.
    */
   private MainActivity target;
   /**
    * Views kept only for their click listeners, so unbind can detach them; the two header halves
    * have no matching activity field.
    */
   private View viewBackpress;
   private View viewPromotion;
   private View viewEmoji;
   private View viewSuperfan;
   private View viewHeaderLeft;
   private View viewHeaderMiddle;

   public MainActivity_ViewBinding(MainActivity target, View source) {
      this.target = target;
      // Each lookup throws if the id is missing from source or the view has the wrong type, naming
      // the field in the message, so a layout change breaks here instead of later.
      target.vHeader = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'vHeader'", ConstraintLayout.class);
      // The same view is found once and then cast, because it serves both the btMenu field and the
      // onClick method.
      View view = butterknife.internal.Utils.findRequiredView(source, R.id.backpress_image_btn, "field 'btMenu' and method 'onClick'");
      target.btMenu = butterknife.internal.Utils.castView(view, R.id.backpress_image_btn, "field 'btMenu'", Button.class);
      this.viewBackpress = view;
      // Each clickable view gets its own listener instance, all built from this binding and the
      // same target.
      view.setOnClickListener(new MainActivityClickBinding(this, target));
      target.tvHeaderStars = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvHeaderStars, "field 'tvHeaderStars'", TextView.class);
      view = butterknife.internal.Utils.findRequiredView(source, R.id.ivPromotion, "field 'ivPromotion' and method 'onClick'");
      target.ivPromotion = butterknife.internal.Utils.castView(view, R.id.ivPromotion, "field 'ivPromotion'", ImageView.class);
      this.viewPromotion = view;
      view.setOnClickListener(new MainActivityClickBinding(this, target));
      view = butterknife.internal.Utils.findRequiredView(source, R.id.emoji, "field 'ivEmoji' and method 'onClick'");
      target.ivEmoji = butterknife.internal.Utils.castView(view, R.id.emoji, "field 'ivEmoji'", ImageView.class);
      this.viewEmoji = view;
      view.setOnClickListener(new MainActivityClickBinding(this, target));
      view = butterknife.internal.Utils.findRequiredView(source, R.id.superfan, "field 'ivSuperFanBadge' and method 'onClick'");
      target.ivSuperFanBadge = butterknife.internal.Utils.castView(view, R.id.superfan, "field 'ivSuperFanBadge'", ImageView.class);
      this.viewSuperfan = view;
      view.setOnClickListener(new MainActivityClickBinding(this, target));
      target.vFooterPlayer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.footer_layout_first, "field 'vFooterPlayer'", PlayPanelLayout.class);
      // vMopubBannerAd is bound as a plain View, so no type check is made for it.
      target.vMopubBannerAd = butterknife.internal.Utils.findRequiredView(source, R.id.ads_layout_main, "field 'vMopubBannerAd'");
      target.playlistDrawer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.slidingdraw, "field 'playlistDrawer'", MultiDirectionSlidingDrawer.class);
      target.ivPlaylistHandle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.handle, "field 'ivPlaylistHandle'", ImageView.class);
      target.lvPlaylist = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content, "field 'lvPlaylist'", ExpandableListView.class);
      // The header left and middle views are looked up only to attach onClick; the activity gets
      // no field for them.
      view = butterknife.internal.Utils.findRequiredView(source, R.id.header_layout_left, "method 'onClick'");
      this.viewHeaderLeft = view;
      view.setOnClickListener(new MainActivityClickBinding(this, target));
      view = butterknife.internal.Utils.findRequiredView(source, R.id.header_layout_middle, "method 'onClick'");
      this.viewHeaderMiddle = view;
      view.setOnClickListener(new MainActivityClickBinding(this, target));
   }

   @Override
   public void unbind() {
      // A local copy is taken because the field is cleared right after the check, yet the
      // activity's fields still need clearing.
      MainActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
      // Clearing target before the other work makes a second unbind call fail at the check above.
      this.target = null;

      target.vHeader = null;
      target.btMenu = null;
      target.tvHeaderStars = null;
      target.ivPromotion = null;
      target.ivEmoji = null;
      target.ivSuperFanBadge = null;
      target.vFooterPlayer = null;
      target.vMopubBannerAd = null;
      target.playlistDrawer = null;
      target.ivPlaylistHandle = null;
      target.lvPlaylist = null;

      // Listeners are removed before the references are dropped, so the views no longer call into
      // the activity after unbind.
      this.viewBackpress.setOnClickListener(null);
      this.viewBackpress = null;
      this.viewPromotion.setOnClickListener(null);
      this.viewPromotion = null;
      this.viewEmoji.setOnClickListener(null);
      this.viewEmoji = null;
      this.viewSuperfan.setOnClickListener(null);
      this.viewSuperfan = null;
      this.viewHeaderLeft.setOnClickListener(null);
      this.viewHeaderLeft = null;
      this.viewHeaderMiddle.setOnClickListener(null);
      this.viewHeaderMiddle = null;
   }

}
