/*
 * Runnable that moves MainActivity's viewPager to the position captured at construction. The page
 * change happens only when the runnable is run, not when it is created.
 */
package mobi.quarador.music.standard;

final class PageSelectRunnable implements Runnable {
    private final MainActivity activity;
    private final int position;

    PageSelectRunnable(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        int position = this.position;
        
        activity.viewPager.setCurrentItem(position);
    }
}
