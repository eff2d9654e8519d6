package mobi.quarador.music.standard.util.extendobject;

import java.util.HashMap;

/**
 * Extras that a caller hands to ActivityLauncher for the screen it opens (the options map its
 * methods read); put chains.
 */
public class ExtraBundle extends HashMap<String, Object> {

    @Override
    public ExtraBundle put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
