/*
 * Enumerates notification action kinds, each with a fixed integer code compared against numeric
 * action type ids.
 */
package mobi.quarador.music.standard.domain;

public enum ActionType {
    REPLY(0),
    BOOST(1),
    MENTION(2),
    TOPIC(3),
    SERVER(4),
    DEEPLINK(5);

    public final int code;

    private ActionType(int code) {
        this.code = code;
    }
}
