/*
 * ButterKnife-style binding for ActionHolder. The constructor fills the holder's view fields from
 * the row's source view and wires three views to the holder's onClick, and unbind sets those
 * fields to null. The binding must exist before the holder's fields are used, and it can be
 * unbound only once.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

/**
 * Binds the activity row views by id and routes taps on the event text, thumbnail and portrait to onClick.
 */
public class ActionHolder_ViewBinding implements Unbinder {
    private ActionHolder target;
    private View.OnClickListener clickListener;

    public ActionHolder_ViewBinding(final ActionHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view has another type, and the message
        // names the field, so a layout without one of these views fails here and not at first use.
        target.notzzImageView = Utils.findRequiredViewAsType(source, R.id.notzz_thumbnail, "field 'notzzImageView'", ImageView.class);
        target.eventTextView = Utils.findRequiredViewAsType(source, R.id.event, "field 'eventTextView'", TextView.class);
        target.scoreTextView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreTextView'", TextView.class);
        target.subIconView = Utils.findRequiredViewAsType(source, R.id.sub_icon, "field 'subIconView'", ImageView.class);
        target.itemRow = Utils.findRequiredViewAsType(source, R.id.item_row, "field 'itemRow'", LinearLayout.class);
        target.sourceStar = Utils.findRequiredViewAsType(source, R.id.source_star, "field 'sourceStar'", ImageView.class);
        target.fanIconView = Utils.findRequiredViewAsType(source, R.id.fan_icon, "field 'fanIconView'", ImageView.class);
        target.vItemContent = Utils.findRequiredView(source, R.id.item_content, "field 'vItemContent'");
        target.vItemBoostOption = Utils.findRequiredView(source, R.id.vItemBoostOption, "field 'vItemBoostOption'");
        // All three views share one listener, which passes the tapped view on to the holder's
        // onClick.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        };
        // source_user_layout is looked up only to get its click listener and is not stored in a
        // field.
        for (int id : new int[]{R.id.event, R.id.notzz_thumbnail, R.id.source_user_layout}) {
            Utils.findRequiredView(source, id, "method 'onClick'").setOnClickListener(clickListener);
        }
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.notzzImageView = null;
        target.eventTextView = null;
        target.scoreTextView = null;
        target.subIconView = null;
        target.itemRow = null;
        target.sourceStar = null;
        target.fanIconView = null;
        target.vItemContent = null;
        target.vItemBoostOption = null;
        target = null;
    }
}
