/*
 * Holds its F2FAdapter plus the avatar and name views, which start null and are assigned after
 * construction.
 */
package mobi.quarador.music.standard.util.fan2fan;

import android.widget.ImageView;
import android.widget.TextView;

/** Views of one f2f_list_item row. */
final class F2FViewHolder {
    final F2FAdapter adapter;
    ImageView avatarView;
    TextView nameView;

    F2FViewHolder(F2FAdapter adapter) {
        this.adapter = adapter;
    }
}
