package mobi.quarador.music.standard.articon;

import android.view.View;

/**
 * One page of the sticker panel's pager (PageAdapter): its grid view.
 */
public final class ArticonPage {
    public View view;

    public ArticonPage(View view) {
        this.view = view;
    }
}
