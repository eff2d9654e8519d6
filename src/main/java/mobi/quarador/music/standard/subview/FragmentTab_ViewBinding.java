/*
 * Binds the fragment's list view and no-record text to views from the inflated layout, failing if
 * either id is absent. unbind clears both fields and may run only once.
 */
package mobi.quarador.music.standard.subview;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

public class FragmentTab_ViewBinding implements Unbinder {
  private FragmentTab target;

  public FragmentTab_ViewBinding(FragmentTab target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.history_fragment_listview, "field 'listView'", ListView.class);
    target.noRecord = Utils.findRequiredViewAsType(source, R.id.no_record, "field 'noRecord'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentTab target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.noRecord = null;
  }
}
