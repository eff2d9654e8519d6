/*
 * Callback contract that delivers a loaded list of PurchaseBean items and signals a refresh.
 */
package mobi.quarador.music.standard.util.listener;

import java.util.List;

import mobi.quarador.music.standard.domain.PurchaseBean;

public interface DataLoadListener {
    void onDataLoaded(List<PurchaseBean> list);

    void onRefresh();
}
