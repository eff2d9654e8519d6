package mobi.quarador.music.standard.util.account;

/**
 * Posted on the EventBus when a sign-in or a profile change finished.
 */
public class ProfileUpdatedEvent {
    public boolean loginFailed;
    public boolean nameUpdated;
    public boolean needsUserName;
}
