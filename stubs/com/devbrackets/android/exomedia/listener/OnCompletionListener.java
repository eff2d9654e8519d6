// Stand-in for ExoMedia's OnCompletionListener (library not served): called when playback reaches the end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
