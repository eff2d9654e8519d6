package mobi.quarador.music.standard.util.task;

import android.os.AsyncTask;

/**
 * Waits the given number of milliseconds off the main thread, then runs the callback on it.
 */
public class DelayedTask extends AsyncTask<Integer, Void, Void> {
    private final ResultCallback callback;

    public DelayedTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        try {
            Thread.sleep(params.length > 0 && params[0] != null ? params[0] : 0);
        } catch (InterruptedException ignored) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) callback.onDone();
    }
}
