/*
 * Holds the views of one fan board row: panel, icon, nickname and trophy.
 */
package mobi.quarador.music.standard.util.fanboard;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of one fanboard_panel row. */
final class FanBoardViewHolder {
    LinearLayout panel;
    ImageView icon;
    TextView nickname;
    ImageView trophy;
}
