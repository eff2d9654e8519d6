/*
 * Undoes a comment cool-down: restores the two icons held by the given CoolDownTask to full
 * opacity, hides the notice layout, and drops the oldest recorded comment.
 */
package mobi.quarador.music.standard.util.cooldown;

import android.util.Log;
import android.view.View;

final class CoolDownResetTask implements Runnable {

  final CoolDownTask task;

  CoolDownResetTask(CoolDownTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.firstIcon.setAlpha(1);
    task.secondIcon.setAlpha(1);
    task.coolDown.coolDownLayout.setVisibility(View.GONE);
    try {
      if (task.coolDown.comments != null && task.coolDown.comments.size() > 0) {
        task.coolDown.comments.remove(0);
      }
    } catch (IndexOutOfBoundsException e) {
      Log.e("MechUtil", "IndexOutOfBoundsException e = " + e);
    }
  }
}
