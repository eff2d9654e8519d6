package mobi.quarador.music.standard.event;

/** Whether a hub page wants the hub header shown. */
public class HubVisibilityEvent {
    public final boolean visible;

    public HubVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
