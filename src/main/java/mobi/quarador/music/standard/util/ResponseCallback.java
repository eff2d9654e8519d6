package mobi.quarador.music.standard.util;

/** Gets the (decrypted) body of an EMS reply. */
public interface ResponseCallback {
    void onResponse(String response);
}
