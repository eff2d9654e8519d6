package mobi.quarador.music.standard;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Camera page of FanFeedUploadActivity: shows the camera preview, and a tap on it takes a picture
 * that SaveImageTask writes to DCIM/Camera and hands back to the activity.
 */
public class FanFeedCameraFragment extends Fragment implements SurfaceHolder.Callback, Camera.PictureCallback, View.OnClickListener {
    private Camera camera;
    private boolean previewing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView preview = new SurfaceView(getActivity());
        preview.getHolder().addCallback(this);
        preview.setOnClickListener(this);
        return preview;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Log.e("FanFeedCameraFragment", "camera - " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (camera != null && previewing) {
            previewing = false;
            camera.takePicture(null, null, this);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // SaveImageTask reads its parameters as byte[][], so the array itself is the varargs array.
        new SaveImageTask(this, (byte) 0).execute((Object[]) new byte[][]{data});
        if (this.camera != null) {
            this.camera.startPreview();
            previewing = true;
        }
    }
}
