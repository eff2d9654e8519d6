package mobi.quarador.music.standard.util.cooldown;

import android.app.Activity;
import android.view.View;
import java.util.TimerTask;

/**
 * Timer task that ends a comment cool-down: on the UI thread it runs CoolDownResetTask.
 */
final class CoolDownTask extends TimerTask {
  final CommentCoolDown coolDown;
  final Activity activity;
  final View firstIcon;
  final View secondIcon;

  CoolDownTask(CommentCoolDown coolDown, Activity activity, View firstIcon, View secondIcon) {
    this.coolDown = coolDown;
    this.activity = activity;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
  }

  @Override
  public void run() {
    activity.runOnUiThread(new CoolDownResetTask(this));
  }
}
