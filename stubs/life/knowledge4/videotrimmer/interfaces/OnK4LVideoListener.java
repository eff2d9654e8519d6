// Stand-in for the K4L video trimmer's OnK4LVideoListener (library not served).
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
