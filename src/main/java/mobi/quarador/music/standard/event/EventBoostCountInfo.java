package mobi.quarador.music.standard.event;

/** A user's new star count on an artist post. */
public class EventBoostCountInfo {
    public final long notzzId;
    public final long userId;
    public final int starCount;

    public EventBoostCountInfo(long notzzId, long userId, int starCount) {
        this.notzzId = notzzId;
        this.userId = userId;
        this.starCount = starCount;
    }
}
