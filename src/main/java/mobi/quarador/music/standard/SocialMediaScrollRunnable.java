package mobi.quarador.music.standard;

import org.greenrobot.eventbus.EventBus;

import mobi.quarador.music.standard.event.FanFeedPageEvent;

/**
 * Posts a fan feed page event if the social media page is still the current one.
 */
final class SocialMediaScrollRunnable implements Runnable {

    /**
     * Stateless, so one shared instance is reused.
     */
    static final Runnable INSTANCE = new SocialMediaScrollRunnable();

    private SocialMediaScrollRunnable() {
    }

    @Override
    public final void run() {
        // The page is checked again because it may have changed during the 300 ms delay.
        if ("SocialMedia".equalsIgnoreCase(MainActivity.currentPageType)) {
            EventBus eventBus = EventBus.getDefault();
            FanFeedPageEvent event = new FanFeedPageEvent();
            event.visible = true;
            eventBus.post(event);
        }
    }
}
