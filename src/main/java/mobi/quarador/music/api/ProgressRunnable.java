package mobi.quarador.music.api;

/**
 * Shows the migration progress in percent on the bar and its text.
 */
final class ProgressRunnable implements Runnable {
    final LoginProgressActivity activity;
    final int progress;

    ProgressRunnable(LoginProgressActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        activity.progressBar.setProgress(progress);
        activity.progressText.setText(progress + "%");
    }
}
