package mobi.quarador.music.standard.util.keyboard;

/** Told when the soft keyboard shows or hides over the main screen (AppBarHelper). */
public interface KeyboardListener {
    void onShown();

    void onHidden();
}
