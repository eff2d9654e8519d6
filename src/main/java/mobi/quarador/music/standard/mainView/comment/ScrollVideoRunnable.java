/*
 * Stateless shared runnable that posts a scrollVideo EventMessage on the default EventBus.
 * DeletePostCallback schedules this single instance after it removes a post.
 */
package mobi.quarador.music.standard.mainView.comment;

import mobi.quarador.music.standard.event.EventMessage;
import mobi.quarador.music.standard.event.EventType;

import org.greenrobot.eventbus.EventBus;

final class ScrollVideoRunnable implements Runnable {
    @Override
    public void run() {
        EventBus.getDefault().post(new EventMessage(EventType.scrollVideo));
    }

    static final Runnable instance = new ScrollVideoRunnable();

    private ScrollVideoRunnable() {
    }
}
