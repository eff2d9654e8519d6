/*
 * Runnable that posts a forcePlayVideo EventMessage on the default EventBus each time it runs, for
 * the subscribers registered there.
 */
package mobi.quarador.music.standard.mainView.comment;

import mobi.quarador.music.standard.event.EventMessage;
import mobi.quarador.music.standard.event.EventType;

import org.greenrobot.eventbus.EventBus;

final class ForcePlayVideoRunnable implements Runnable {
    private final long postId;

    @Override
    public void run() {
        EventBus.getDefault().post(new EventMessage(EventType.forcePlayVideo));
    }

    ForcePlayVideoRunnable(long postId) {
        this.postId = postId;
    }
}
