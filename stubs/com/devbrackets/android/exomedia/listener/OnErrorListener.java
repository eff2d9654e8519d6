// Stand-in for ExoMedia's OnErrorListener (library not served): returns true when the error was handled.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError();
}
