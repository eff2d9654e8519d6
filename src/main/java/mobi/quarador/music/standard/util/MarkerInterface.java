/*
 * Declares an empty interface with no methods or constants.
 */
package mobi.quarador.music.standard.util;

public interface MarkerInterface {
}
