package mobi.quarador.music.standard.event;

/** What a fan-feed event asks its subscribers to do. */
public enum FeedEventType {
    notifyDataSetChanged
}
