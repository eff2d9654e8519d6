package mobi.quarador.music.standard.event;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;

/** An event about a post: boost done, list changed, boost popup, scroll to top. */
public class PostEvent {
    public final EventType type;
    /** The same value as type; the fan-feed list reads it under this name. */
    public final EventType action;
    public long postId;
    public FanFeedHolder holder;
    public SuperStarBean superStar;

    public PostEvent(EventType type) {
        this.type = type;
        this.action = type;
    }
}
