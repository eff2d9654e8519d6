package mobi.quarador.music.api;

/**
 * The sign-in provider of the current member; the ordinal is stored in "pref_lc_type" and equals
 * the ticket request's idProvider.
 */
public enum LoginType {
    FACEBOOK,
    GOOGLE,
    TYPE_PHONE
}
