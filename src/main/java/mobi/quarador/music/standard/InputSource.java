/*
 * Names where an input came from; each constant's toString returns a label equal to its own name.
 */
package mobi.quarador.music.standard;

public enum InputSource {

    camera("camera"),
    gallery("gallery"),
    settings("settings"),
    none("none");

    private final String label;

    @Override
    public String toString() {
        return label;
    }

    InputSource(String s) {
        label = s;
    }
}
