package mobi.quarador.music.callback;

import android.util.Log;

/**
 * Notes the error code the server refused a superstar with.
 */
final class ErrorNoticeRunnable implements Runnable {
    final int errorCode;

    ErrorNoticeRunnable(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        Log.w("EscapexAPI", "add superstar refused - error_code: " + errorCode);
    }
}
