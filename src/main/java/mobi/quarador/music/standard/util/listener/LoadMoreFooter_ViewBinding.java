/*
 * Butter Knife binding that finds progress_wheel and tv_text in the source view, stores them in
 * the target's fields, and wires a debounced click on tv_text to onBtnTextClick. The find calls
 * throw if a view is missing or has the wrong type. unbind reverses all of this and may be called
 * once.
 */
package mobi.quarador.music.standard.util.listener;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

import quarador.android.a601nikitamirzani.R;

public class LoadMoreFooter_ViewBinding implements Unbinder {
  private LoadMoreFooter target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View textView;

  public LoadMoreFooter_ViewBinding(final LoadMoreFooter target, View source) {
    this.target = target;

    View view;
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    view = Utils.findRequiredView(source, R.id.tv_text, "field 'tvText' and method 'onBtnTextClick'");
    target.tvText = Utils.castView(view, R.id.tv_text, "field 'tvText'", TextView.class);
    textView = view;
    // The debouncing listener drops rapid repeated clicks instead of calling onBtnTextClick for
    // each one.
    textView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTextClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoadMoreFooter target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressWheel = null;
    target.tvText = null;

    // Removing the listener stops the view from keeping a reference to target.
    textView.setOnClickListener(null);
    textView = null;
  }
}
