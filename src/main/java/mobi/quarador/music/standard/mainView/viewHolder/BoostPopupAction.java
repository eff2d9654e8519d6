/*
 * Defers a boost-popup request for one post. When execute runs, it posts a PostEvent of type
 * popupBoostWindow on the default EventBus. The event carries the post id and the FanFeedHolder
 * captured at construction, so whichever subscriber handles that type can open the window for the
 * right row.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;

import org.greenrobot.eventbus.EventBus;

final class BoostPopupAction implements AppCallback {
    private final FanFeedHolder holder;
    private final long postId;

    BoostPopupAction(FanFeedHolder FanFeedHolder, long postId) {
        this.holder = FanFeedHolder;
        this.postId = postId;
    }

    @Override
    public final void execute() {
        FanFeedHolder FanFeedHolder = this.holder;
        long postId = this.postId;
        EventBus eventBus = EventBus.getDefault();
        PostEvent postEvent = new PostEvent(EventType.popupBoostWindow);
        postEvent.postId = postId;
        postEvent.holder = FanFeedHolder;
        eventBus.post(postEvent);
    }
}
