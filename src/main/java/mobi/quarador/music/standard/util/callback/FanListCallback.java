package mobi.quarador.music.standard.util.callback;

import java.util.ArrayList;

import mobi.quarador.music.standard.util.model.FanItem;

/** Gets the fan board's rows (on the fetching thread). */
public interface FanListCallback {
    void onLoaded(ArrayList<FanItem> list);
}
