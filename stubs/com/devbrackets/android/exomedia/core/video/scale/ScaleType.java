// Stand-in for ExoMedia's ScaleType (library not served): how the video fills its view.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    CENTER_CROP
}
