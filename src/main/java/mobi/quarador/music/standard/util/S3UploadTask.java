/*
 * Uploads one local file to Amazon S3 off the main thread and reports a public link to the owner's
 * listener. doInBackground expects four strings: bucket, key prefix, folder and local file path.
 * It creates the bucket if missing and writes an empty "prefix/folder/" object. It then uploads
 * the file under a key with a timestamp, grants read access to all users and builds the object's
 * URL. onPostExecute passes that URL to onImageUploaded, or calls onImageUploadFailed. Every S3
 * call goes through the owner's s3Client.
 */
package mobi.quarador.music.standard.util;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Permission;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class S3UploadTask extends AsyncTask {
    /**
     * Written by uploadFile on the worker thread and read in onPostExecute; AsyncTask orders these
     * two steps.
     */
    private String shareLink;
    final S3Uploader owner;

    private S3UploadTask(S3Uploader paramS3Uploader) {
        this.owner = paramS3Uploader;
    }

    public S3UploadTask(S3Uploader paramS3Uploader, byte paramByte) {
        this(paramS3Uploader);
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject) {
        // The argument must be an actual String[] with at least four entries; any other array
        // type, or fewer entries, throws before anything is uploaded.
        String[] localObject = (String[]) paramArrayOfObject;
        String bucket = localObject[0];
        String prefix = localObject[1];
        String folder = localObject[2];
        String localPath = localObject[3];
        return uploadFile(bucket, prefix, folder, localPath);
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
        Boolean localBoolean = (Boolean) paramObject;
        // Runs on the main thread; when no listener is set, the result is dropped.
        if (this.owner.uploadListener != null)
            if (localBoolean) {
                ImageUploadListener localUploadListener = this.owner.uploadListener;
                String localUploadFile = this.shareLink;
                localUploadListener.onImageUploaded(localUploadFile);

            } else {
                ImageUploadListener localUploadListener = this.owner.uploadListener;
                localUploadListener.onImageUploadFailed();
            }
    }

    private boolean uploadFile(String paramString1, String paramString2, String paramString3, String paramString4)
    {
        boolean bool = false;
        File localFile = new File(paramString4);
        String str1 = localFile.getName();

        String str2 = "";
        // The extension keeps its dot: "clip.mp4" gives ".mp4", and a name with no dot gives "",
        // so the key has no extension.
        int i = str1.lastIndexOf(".");
        if (-1 != i)
            str2 = str1.substring(i);
        try {
            // A missing bucket is created before any object is written.
            boolean bool1 = this.owner.s3Client.doesBucketExist(paramString1);
            if (!bool1) {
                StringBuilder sb2 = new StringBuilder().append("bucket[").append(paramString1).append("] not exist");
                this.owner.s3Client.createBucket(paramString1);
            }

            StringBuilder localStringBuilder1 = new StringBuilder().append("bucket[").append(paramString1).append("] exist");
            AmazonS3 localAmazonS3 = this.owner.s3Client;
            ObjectMetadata localObjectMetadata = new ObjectMetadata();
            long l = 0;
            localObjectMetadata.setContentLength(l);
            byte[] arrayOfByte = new byte[0];
            ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
            // A prefix "photos" and folder "u42" give the key "photos/u42/".
            StringBuilder localStringBuilder2 = new StringBuilder().append(paramString2).append("/").append(paramString3).append("/");
            String str3 = String.valueOf(localStringBuilder2);
            // Empty object that stands for the folder.
            PutObjectRequest localPutObjectRequest = new PutObjectRequest(paramString1, str3, localByteArrayInputStream, localObjectMetadata);
            localAmazonS3.putObject(localPutObjectRequest);
            StringBuilder localStringBuilder3 = new StringBuilder().append(paramString2).append("/").append(paramString3).append("/");
            // The key is "prefix/folder/" plus local time to the second, a random id and the
            // extension, so uploads in the same second get distinct keys.
            String str4 = "yyyyMMddHHmmss";
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(str4);
            Date localDate = new Date();
            String str6 = localSimpleDateFormat.format(localDate);
            // Continuing the example, the file key looks like "photos/u42/<14-digit local
            // time>-<random UUID>.mp4".
            StringBuilder localStringBuilder7 = localStringBuilder3.append(str6).append("-").append(UUID.randomUUID()).append(str2);
            String str8 = String.valueOf(localStringBuilder7);
            StringBuilder localStringBuilder10 = new StringBuilder("path: ").append(paramString4).append(", key: ").append(str8);
            AmazonS3 localAmazonS4 = this.owner.s3Client;
            PutObjectRequest localPutObjectRequest2 = new PutObjectRequest(paramString1, str8, localFile);
            localAmazonS4.putObject(localPutObjectRequest2);
            AmazonS3 localAmazonS5 = this.owner.s3Client;
            // The ACL is read after the upload, given a Read grant for the AllUsers group, and
            // written back, so anyone can read the object at the link built below.
            AccessControlList localAccessControlList = localAmazonS5.getObjectAcl(paramString1, str8);
            GroupGrantee localGroupGrantee = GroupGrantee.AllUsers;
            Permission localPermission = Permission.Read;
            localAccessControlList.grantPermission(localGroupGrantee, localPermission);
            AmazonS3 localAmazonS6 = this.owner.s3Client;
            localAmazonS6.setObjectAcl(paramString1, str8, localAccessControlList);
            AmazonS3 localAmazonS7 = this.owner.s3Client;
            // getUrl is called through AmazonS3Client, so s3Client must be an instance of that
            // class.
            URL localURL = ((AmazonS3Client)localAmazonS7).getUrl(paramString1, str8);
            String url = localURL.toString();
            this.shareLink = url;
            StringBuilder localStringBuilder8 = new StringBuilder("shareLink: ").append(this.shareLink);
            bool = true;
            return bool;
        } catch (AmazonServiceException e) {
            // AmazonServiceException is a subclass of AmazonClientException, so it must be caught
            // first. Both are logged under "AmazonS3" and give false; other exceptions are not
            // caught here.
            String tag = "AmazonS3";
            String name = "doTask - AmazonServiceException: " + e;
            Log.e(tag, name);
            bool = false;
        } catch (AmazonClientException e){
            String s3 = "AmazonS3";
            String name2 = "doTask - AmazonClientException: " + e;
            Log.e(s3, name2);
            bool = false;
        }

        return bool;
    }
}
