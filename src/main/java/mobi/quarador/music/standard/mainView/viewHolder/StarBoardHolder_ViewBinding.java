/*
 * Binds and releases the view fields of a StarBoardHolder. The constructor looks up each required
 * view by id and stores it on the holder, using typed lookups for the image and text views. unbind
 * sets those fields to null and forgets the holder, so it can run only once per binding.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import quarador.android.a601nikitamirzani.R;

public class StarBoardHolder_ViewBinding implements Unbinder {

    @Override
    public void unbind() {
        StarBoardHolder target = holder;
        // A second unbind finds holder already null and throws IllegalStateException instead of
        // clearing again.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        holder = null;

        target.vItem = null;
        target.vBoostOption = null;
        target.ivIcon = null;
        target.vSubBadge = null;
        target.tvName = null;
        target.tvScore = null;
        target.ivStar = null;
    }

    private StarBoardHolder holder;

    public StarBoardHolder_ViewBinding(StarBoardHolder holder, View view) {
        this.holder = holder;
        // findRequiredView and findRequiredViewAsType throw an exception naming the field when the
        // id is absent or the view has the wrong type. This makes a bad layout fail here instead
        // of leaving a null field to fail later.
        this.holder.vItem = butterknife.internal.Utils.findRequiredView(view, R.id.item_layout, "field 'vItem'");
        this.holder.vBoostOption = butterknife.internal.Utils.findRequiredView(view, R.id.vBoostOptionLayout,"field 'vBoostOption'");
        this.holder.ivIcon = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.icon_imageView, "field 'ivIcon'", ImageView.class);
        this.holder.vSubBadge = butterknife.internal.Utils.findRequiredView(view, R.id.sub_icon, "field 'vSubBadge'");
        this.holder.tvName = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.nickname_textView, "field 'tvName'", TextView.class);
        this.holder.tvScore = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.score_textView, "field 'tvScore'", TextView.class);
        this.holder.ivStar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.star_image_view, "field 'ivStar'", ImageView.class);
    }
}
