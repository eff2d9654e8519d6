package mobi.quarador.music.standard.event;

/** A user's new star count on a post. */
public class SuperstarChangeEvent {
    public final long postId;
    public final long userId;
    public final int count;

    public SuperstarChangeEvent(long postId, long userId, int count) {
        this.postId = postId;
        this.userId = userId;
        this.count = count;
    }
}
