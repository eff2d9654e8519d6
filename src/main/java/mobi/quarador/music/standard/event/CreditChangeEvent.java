package mobi.quarador.music.standard.event;

/** Posted when the credit balance changes. */
public class CreditChangeEvent {
    public final long count;

    public CreditChangeEvent(long count) {
        this.count = count;
    }
}
