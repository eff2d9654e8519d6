package mobi.quarador.music.api;

import java.util.List;

import mobi.quarador.music.standard.domain.FanFeedBean;

/**
 * Receives a page of fan-feed posts, or hears that the page was empty.
 */
public interface MemberDataListener {

    void onLoaded(List<FanFeedBean> elements);

    void onEmpty();
}
