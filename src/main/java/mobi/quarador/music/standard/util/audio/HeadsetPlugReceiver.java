/*
 * Acts only on a live unplug report and asks MusicService to pause through its action intent,
 * without touching the player itself.
 */
package mobi.quarador.music.standard.util.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;

/** Headset unplugged while music plays: the music pauses (registered by MainActivity). */
public final class HeadsetPlugReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // State 0 means unplugged, and a missing extra reads as -1 and is ignored. The sticky
        // broadcast delivered on registration is skipped, so registering the receiver does not
        // pause music.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", -1) == 0
                && !isInitialStickyBroadcast() && SysApplication.getInstance().isMusicPlaying) {
            context.startService(new Intent(context, MusicService.class).setAction(BroadcastActions.actionChangePause));
        }
    }
}
