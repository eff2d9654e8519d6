package mobi.quarador.music.standard.util;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3;

import mobi.quarador.music.standard.environment.EnvironmentManager;

/**
 * The S3 client of the post upload (set up by NotzzUploadActivity with Cognito credentials) and the
 * listener S3UploadTask reports to.
 */
public final class S3Uploader {
    private static S3Uploader instance;

    public Context context;
    public AmazonS3 s3Client;
    public ImageUploadListener uploadListener;

    public static synchronized S3Uploader getInstance() {
        if (instance == null) {
            instance = new S3Uploader();
        }
        return instance;
    }

    /** The Cognito identity pool of the environment. */
    public static String getIdentityPoolId() {
        return EnvironmentManager.getEnv().getIdentityPoolId();
    }
}
