package mobi.quarador.music.standard.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The EMS protocol encoding: every form name and value, header value and reply body is Triple-DES
 * (ECB, PKCS5 padding) under the protocol key, then Base64 without line breaks. Header values are
 * additionally URL-encoded.
 */
public final class CryptoUtil {
    private static final byte[] PROTOCOL_KEY = "EMS-protocol-encoding-24".getBytes(StandardCharsets.US_ASCII);

    private CryptoUtil() {
    }

    /** A text that is not in the encoding fails with IllegalArgumentException. */
    private static byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(PROTOCOL_KEY, "DESede"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String encrypt(String plain) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String encoded) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(encoded.trim(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /** A form value of the feed upload calls. */
    public static String encodeParam(String plain) {
        return encrypt(plain);
    }

    /** A header value: encoded, then URL-encoded so it is safe in a header. */
    public static String encodeHeader(String plain) {
        try {
            return URLEncoder.encode(encrypt(plain), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A reply body of the feed upload calls. */
    public static String decode(String encoded) {
        return decrypt(encoded);
    }
}
