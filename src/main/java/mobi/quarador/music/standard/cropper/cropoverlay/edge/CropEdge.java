package mobi.quarador.music.standard.cropper.cropoverlay.edge;

/**
 * The four edges of the crop window, in view coordinates; set by CropOverlayView.
 */
public enum CropEdge {
    LEFT, TOP, RIGHT, BOTTOM;

    public float coordinate;

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
