/*
 * Runnable that writes the region check's elapsed time into the test screen's region result view.
 */
package mobi.quarador.music.api;

/**
 * Shows the region check's elapsed seconds, e.g. "0.42 s".
 */
final class ElapsedTimeRunnable implements Runnable {
    final RegionCheckCallback callback;
    final double endTime;
    final double startTime;

    /**
     * endTime comes before startTime in the parameter list.
     */
    ElapsedTimeRunnable(RegionCheckCallback callback, double endTime, double startTime) {
        this.callback = callback;
        this.endTime = endTime;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        // For example, 12.346 − 11.9 = 0.446 is shown as "0.45 s". String.format uses the default
        // locale, so the decimal mark may be a comma.
        callback.apiTest.regionResultView.setText(String.format("%.2f s", endTime - startTime));
    }
}
