package mobi.quarador.music.standard.event;

/** Outcome of a boost, posted to the activity list. */
public enum BoostEventType {
    boostSuccess, boostFailed
}
