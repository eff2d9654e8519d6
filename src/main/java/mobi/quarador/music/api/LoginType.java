package mobi.quarador.music.api;

/**
 * The sign-in provider of the current member; the ordinal is stored in "pref_lc_type" and equals
 * the ticket request's idProvider. 0 (TYPE_NONE) is no sign-in, so a stored type above 0 is one.
 */
public enum LoginType {
    TYPE_NONE,
    FACEBOOK,
    TYPE_PHONE,
    GOOGLE
}
