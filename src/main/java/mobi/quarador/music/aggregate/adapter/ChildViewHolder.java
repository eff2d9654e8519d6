/*
 * Holds the views of one playlist_child row in package-private fields that classes of this package
 * set and read.
 */
package mobi.quarador.music.aggregate.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Views of one playlist_child row. */
final class ChildViewHolder {
    ImageView selectIcon;
    RelativeLayout selectLayout;
    ImageView icon;
    TextView titleText;
}
