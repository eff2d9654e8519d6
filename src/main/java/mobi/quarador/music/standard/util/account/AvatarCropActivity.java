/*
 * Lets the user pick an image, crop it in a zoomable PhotoView under a CropOverlayView, and return
 * the result as a JPEG file path. onCreate makes the overlay follow the photo's image bounds and
 * immediately launches an image picker. onActivityResult copies the picked content into a fixed
 * temp_photo.jpg, decodes a downsampled, EXIF-rotated bitmap from it, and sets the zoom scales.
 * The choose button writes the cropped region back over that same temp file and returns its path
 * in the "image-path" extra. Cancel, or a cancelled picker, ends the activity with
 * RESULT_CANCELED.
 */
package mobi.quarador.music.standard.util.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import quarador.android.a601nikitamirzani.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mobi.quarador.music.standard.cropper.cropoverlay.CropOverlayView;
import mobi.quarador.music.standard.cropper.photoview.ImageBoundsListener;
import mobi.quarador.music.standard.cropper.photoview.PhotoView;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;

public class AvatarCropActivity extends Activity
{

	/**
	 * Path of the temp copy; it is set only after a picked image was copied, and it is what the
	 * caller receives.
	 */
	String imagePath;

	private ContentResolver resolver;

	/**
	 * Both URIs are built from the same temp path, so the crop output overwrites the copy that was
	 * decoded for preview.
	 */
	private Uri sourceUri = null;
	private Uri outputUri = null;

	/**
	 * Target largest side, in pixels, used by loadSampledBitmap to pick a power-of-two sample
	 * size.
	 */
	private final int maxSize = 1024;
	private final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

	private Button chooseButton;
	private Button cancelButton;

	private PhotoView photoView;
	CropOverlayView cropOverlay;

	private File tempFile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar_crop);

		resolver = this.getContentResolver();

		photoView = (PhotoView)findViewById(R.id.photoView);
		cropOverlay = (CropOverlayView)findViewById(R.id.cropOverlayView);

		// Keeps the crop overlay aligned with the image whenever the PhotoView reports new image
		// bounds.
		photoView.setImageBoundsListener(new ImageBoundsListener() {
			@Override
			public void onImageBoundsChanged(RectF newBounds ) {
				cropOverlay.setViewBounds(newBounds);
			}
		});

		// Request code 1 must match the check in onActivityResult. If no picker app exists, only a
		// toast appears and the activity stays open with an empty preview.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		try	{
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			ToastUtils.makeText(this, R.string.err_feed_upload_file_not_exist, Toast.LENGTH_SHORT).show();
		}

		chooseButton = (Button)findViewById(R.id.btnChoose);
		chooseButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saveCroppedImage()) {
					Intent result = new Intent();
					result.putExtra("image-path", imagePath);
					setResult(RESULT_OK, result);
					finish();
				} else {
					ToastUtils.makeText(AvatarCropActivity.this, R.string.err_feed_upload_file_not_exist,
							Toast.LENGTH_LONG).show();
				}
			}
		});

		cancelButton = (Button)findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Returns a new rotated bitmap with filtering on; the caller recycles the source.
	 */
	private static Bitmap rotateBitmap(final Bitmap bitmap, final float rotation)
	{
		final Matrix matrix = new Matrix();
		matrix.postRotate(rotation);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Copies to end of stream in 1 KB chunks; neither stream is closed here.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException
	{
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1)
		{
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Decodes in two passes: a bounds-only pass reads the size without allocating pixels, then the
	 * real decode applies the sample size. Any FileNotFoundException or IOException yields null.
	 */
	private Bitmap loadSampledBitmap(final Uri uri) {
		try {
			InputStream is = resolver.openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			is.close();

			int scale = 1;
			// Scale is 2 to the power of round(log2(largest side / 1024)). A 4000 px side gives
			// log2(3.9) ≈ 1.97, rounded to 2, so scale 4 and about 1000 px. A 1400 px side rounds
			// to 0, so scale 1 and the full size.
			if (options.outHeight > maxSize || options.outWidth > maxSize) {
				scale = (int) Math.pow(2, (int) Math.round(Math.log(maxSize / (double)Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
			}

			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = scale;
			is = resolver.openInputStream(uri);
			Bitmap result = BitmapFactory.decodeStream(is, null, decodeOptions);
			is.close();

			// Orientation is read from the file at the URI's path. Each of the three rotated cases
			// returns a new bitmap and recycles the decoded one; any other value returns the
			// decode unchanged.
			ExifInterface exif = new ExifInterface(uri.getPath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Bitmap bitmap;
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_180:
					bitmap = rotateBitmap(result, 180);
					result.recycle();
					return bitmap;
				case ExifInterface.ORIENTATION_ROTATE_270:
					bitmap = rotateBitmap(result, 270);
					result.recycle();
					return bitmap;
				case ExifInterface.ORIENTATION_ROTATE_90:
					bitmap = rotateBitmap(result, 90);
					result.recycle();
					return bitmap;
				default:
					return result;
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The temp file goes to external storage when it is mounted, otherwise to app-private
		// files; its fixed name means each pick replaces the previous copy.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			tempFile = new File(this.getFilesDir(), "temp_photo.jpg");
		}

		if (requestCode == 1) {
			// Cancelling the picker closes the whole activity, since there is nothing to crop.
			if (resultCode == RESULT_CANCELED) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			} else if (resultCode == RESULT_OK) {
				try {
					InputStream in = getContentResolver().openInputStream(data.getData());
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(tempFile);

						copyStream(in, out);
						out.close();
					} finally {
						closeQuietly(out);
						closeQuietly(in);
					}

					// imagePath is assigned only after the copy succeeds, so a failed copy leaves
					// sourceUri null and saving later returns false.
					imagePath = tempFile.getPath();
					sourceUri = AvatarManager.getInstance().getFileUri(imagePath);
					outputUri = AvatarManager.getInstance().getFileUri(imagePath);

					Bitmap bitmap = loadSampledBitmap(outputUri);
					BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

					// Zoom limits are relative to the minimum scale for this drawable: medium is
					// 2x and maximum is 3x, starting at the minimum.
					float min = photoView.computeMinimumScale(drawable);
					photoView.setMaximumScale(3 * min);
					photoView.setMediumScale(2 * min);
					photoView.setScale(min);
					photoView.setImageDrawable(drawable);

				} catch (Exception e) {
					// a failed copy or decode leaves the preview empty
				}
			}
		}
	}

	/**
	 * Returns false when nothing was picked (sourceUri null) or the output stream could not be
	 * opened. It returns true once compression ran, or when the resolver returned a null stream.
	 */
	final boolean saveCroppedImage() {
		boolean result = false;

		Bitmap croppedBitmap = photoView.getCroppedImage();

		if(sourceUri != null) {
			OutputStream outputStream = null;
			try {
				outputStream = resolver.openOutputStream(sourceUri);
				// The crop is scaled to exactly 800 x 800 without filtering, whatever its shape,
				// then written as JPEG at quality 90.
				Bitmap post = Bitmap.createScaledBitmap(croppedBitmap, 800, 800, false);
				if (outputStream != null) {
					post.compress(format, 90, outputStream);
				}
				post.recycle();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(outputStream);
			}
		} else {
			Log.e("AvatarCropActivity", "not defined image url");
		}

		return result;
	}

	/**
	 * Closes a non-null resource and swallows any Throwable, so the cleanup in finally blocks
	 * never throws.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Throwable e) {
			e.getStackTrace();
		}
	}

}
