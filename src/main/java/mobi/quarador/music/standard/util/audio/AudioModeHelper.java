/*
 * Static helpers around audio state: reading the ringer mode and the music stream volume from the
 * AudioManager, and resuming playback through MusicService when the application's flag asks for
 * it. The singleton instance holds no state, and every method is static.
 */
package mobi.quarador.music.standard.util.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;

public final class AudioModeHelper {
    private static AudioModeHelper INSTANCE = new AudioModeHelper();

    public static AudioModeHelper getInstance() {
        return INSTANCE;
    }

    private AudioModeHelper() {

    }

    public static boolean isSilentMode(Context mContext) {
        boolean silentFlag;
        AudioManager manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate counts as silent just as silent mode does; normal and any other mode read as not
        // silent.
        switch (manager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
                silentFlag = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
            default:
                silentFlag = false;
                break;
        }
        return silentFlag;
    }

    public static void resumeMusicService(Context mActivity) {
        // The pause-toggle action goes to MusicService only when SysApplication's
        // shouldResumeMusic is set; otherwise nothing happens.
        if (SysApplication.getInstance().shouldResumeMusic) {
            Intent serviceIntent = new Intent(mActivity, MusicService.class);
            serviceIntent.setAction(BroadcastActions.actionChangePause);
            mActivity.startService(serviceIntent);
        }
    }

    public static boolean isVolumeMuted(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only the music stream is checked, so a silenced ringer with music volume above zero
        // returns false.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }
}
