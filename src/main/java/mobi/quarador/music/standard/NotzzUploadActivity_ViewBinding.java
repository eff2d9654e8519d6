/*
 * Binds fourteen views of NotzzUploadActivity's layout into its fields, and unbind nulls the same
 * fields again. No click listeners are set.
 */
package mobi.quarador.music.standard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

/**
 * Binds the @BindView fields of NotzzUploadActivity (the class ButterKnife.bind looks up).
 */
public class NotzzUploadActivity_ViewBinding implements Unbinder {
    /**
     * This is non-null from construction until unbind, and unbind treats null as already cleared.
     */
    private NotzzUploadActivity target;

    /**
     * Each lookup throws IllegalStateException if its id is missing from source. The typed lookups
     * also throw when the view is of another class, for instance if videoPreview stops being a
     * VideoView.
     */
    public NotzzUploadActivity_ViewBinding(NotzzUploadActivity target, View source) {
        this.target = target;
        // headerLayout is the only field bound as a plain View, with no type check.
        target.headerLayout = Utils.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
        target.mainViewLayout = Utils.findRequiredViewAsType(source, R.id.mainViewLayout, "field 'mainViewLayout'", android.widget.RelativeLayout.class);
        target.videoPreview = Utils.findRequiredViewAsType(source, R.id.videoPreview, "field 'videoPreview'", android.widget.VideoView.class);
        target.actionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'actionButton'", android.widget.TextView.class);
        target.photoGridView = Utils.findRequiredViewAsType(source, R.id.photoGridView, "field 'photoGridView'", android.widget.GridView.class);
        target.choosePhotoButton = Utils.findRequiredViewAsType(source, R.id.choosePhotoButton, "field 'choosePhotoButton'", android.widget.LinearLayout.class);
        target.chooseArticonButton = Utils.findRequiredViewAsType(source, R.id.chooseArticonButton, "field 'chooseArticonButton'", android.widget.LinearLayout.class);
        target.photoPreview = Utils.findRequiredViewAsType(source, R.id.photoPreview, "field 'photoPreview'", android.widget.ImageView.class);
        target.photoRemove = Utils.findRequiredViewAsType(source, R.id.photoRemove, "field 'photoRemove'", android.widget.ImageView.class);
        target.uploadEditText = Utils.findRequiredViewAsType(source, R.id.uploadEditText, "field 'uploadEditText'", android.widget.EditText.class);
        target.deepLinkEditText = Utils.findRequiredViewAsType(source, R.id.deepLinkEditText, "field 'deepLinkEditText'", android.widget.EditText.class);
        // The cropper views are classes from the cropper package, so the layout must use these
        // exact classes for the casts to pass.
        target.mCropOverlayView = Utils.findRequiredViewAsType(source, R.id.mCropOverlayView, "field 'mCropOverlayView'", mobi.quarador.music.standard.cropper.cropoverlay.CropOverlayView.class);
        target.cropPhoto = Utils.findRequiredViewAsType(source, R.id.cropPhoto, "field 'cropPhoto'", mobi.quarador.music.standard.cropper.photoview.PhotoView.class);
        target.cropperView = Utils.findRequiredViewAsType(source, R.id.cropperView, "field 'cropperView'", android.widget.RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after this.target is set to null.
        NotzzUploadActivity target = this.target;
        if (target == null) {
            // A second unbind ends here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Clears every field the constructor set, in the same order, so the activity no longer
        // holds the views.
        target.headerLayout = null;
        target.mainViewLayout = null;
        target.videoPreview = null;
        target.actionButton = null;
        target.photoGridView = null;
        target.choosePhotoButton = null;
        target.chooseArticonButton = null;
        target.photoPreview = null;
        target.photoRemove = null;
        target.uploadEditText = null;
        target.deepLinkEditText = null;
        target.mCropOverlayView = null;
        target.cropPhoto = null;
        target.cropperView = null;
    }
}
