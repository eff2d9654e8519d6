/*
 * Holds state shared by the account screens. One lazily created instance keeps the image-loader
 * display options, which EnterUserNameActivtiy builds on first use, and a response code that the
 * upload callback checks for 200. Static helpers build the authorization header from the
 * membership service ticket, turn a path into a file Uri, and hash a file with MD5 for the
 * upload-link request.
 */
package mobi.quarador.music.standard.util.account;

import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mobi.quarador.music.api.MembershipApi;

public class AvatarManager {

    private static AvatarManager instance;

    /**
     * Read by the avatar upload callback after the upload task finishes; only 200 is treated as
     * success there.
     */
    public int responseCode;

    /* package */ com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions;
    /* package */ com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;

    /* package */ ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Created on the first call; the second null check inside the lock stops two racing threads
     * from each creating an instance.
     */
    public static AvatarManager getInstance() {
        if (instance == null) {
            synchronized (AvatarManager.class) {
                if (instance == null) {
                    instance = new AvatarManager();
                }
            }
        }

        return instance;
    }

    /**
     * Yields "Bearer <ticket>" when the membership service ticket is non-empty, and the literal
     * "0" otherwise; a null ticket counts as empty.
     */
    public static String getAuthHeader() {
        String authHeader = TextUtils.isEmpty(MembershipApi.getInstance().getServiceTicket())
                ? "0"
                : String.format("Bearer %s", MembershipApi.getInstance().getServiceTicket());

        return String.valueOf(authHeader);
    }

    public static Uri getFileUri(String path) {
        Uri selectedFileUri = Uri.fromFile(new File(path));

        return selectedFileUri;
    }

    /**
     * Reads the whole file through a digest stream in 8 KB chunks until read returns -1, then
     * hex-encodes the 16-byte digest into a 32-character lowercase string; the stream is closed in
     * finally even if hashing throws.
     */
    public static String computeMd5(File directFile) throws IOException, NoSuchAlgorithmException {

        FileInputStream fis = new FileInputStream(directFile);
        try {

        DigestInputStream dis = new DigestInputStream(fis, MessageDigest.getInstance("MD5"));

        byte[] buffer = new byte[8192];
        while (dis.read(buffer) > 0) ;
        String md5 = new String(org.apache.commons.codec.binary.Hex.encodeHex(dis.getMessageDigest().digest()));
        fis.getChannel().position(0);

        return md5;
        } finally {
            fis.close();
        }
    }
}
