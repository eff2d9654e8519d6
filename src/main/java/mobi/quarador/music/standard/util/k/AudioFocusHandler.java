/*
 * Pauses playback when audio focus is lost and resumes it when focus returns, but resumes only if
 * the player was playing at the moment of loss. The mode passed to the constructor decides how
 * this happens. MAIN sends an actionChangePlay intent to MusicService, DETAIL pauses or starts the
 * MediaPlayer directly, and NONE does nothing. The public mediaPlayer field must be set by the
 * caller before focus events have any effect. wasPlayingBeforeFocusLoss carries state from the
 * loss branch to the gain branch.
 */
package mobi.quarador.music.standard.util.k;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;

public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

    private PlaybackMode mode = PlaybackMode.NONE;
    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    /**
     * Set to true on loss only when the player is playing, and cleared on every AUDIOFOCUS_GAIN,
     * so a gain with no recorded loss resumes nothing.
     */
    public boolean wasPlayingBeforeFocusLoss;
    private static final String TAG = AudioFocusHandler.class.getSimpleName();
    private Context context;

    public AudioFocusHandler(Context context, PlaybackMode mode) {
        this.context = context;
        this.mode = mode;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            // Permanent and transient loss are handled alike; AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
            // matches no case, so ducking leaves playback as it is.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            // Set even in NONE mode, where nothing is paused.
                            wasPlayingBeforeFocusLoss = true;
                            switch (mode) {
                                case NONE:
                                    break;
                                case MAIN:
                                    Intent intent = new Intent(context, MusicService.class);
                                    // The same action is sent on both loss and gain.
                                    intent.setAction(BroadcastActions.actionChangePlay);
                                    context.startService(intent);
                                    break;
                                case DETAIL:
                                    mediaPlayer.pause();
                                    break;
                            }
                        }
                    } catch (IllegalStateException e) {
                        // MediaPlayer throws IllegalStateException from isPlaying, pause or start
                        // when called in a state that does not allow them, such as after release;
                        // the event is then only logged.
                        Log.e(TAG, "IllegalStateException ==" + e);
                    }
                }
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (mediaPlayer != null) {
                    try {
                        // Resumes only a player that is stopped now and was playing at loss, so a
                        // player the user restarted meanwhile is left alone.
                        if (!mediaPlayer.isPlaying() && wasPlayingBeforeFocusLoss) {
                            switch (mode) {

                                case NONE:
                                    break;
                                case MAIN:
                                    Intent intent = new Intent(context, MusicService.class);
                                    intent.setAction(BroadcastActions.actionChangePlay);
                                    context.startService(intent);
                                    break;
                                case DETAIL:
                                    mediaPlayer.start();
                                    break;
                            }
                        }
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "IllegalStateException ==" + e);
                    }
                }
                // Cleared whatever happened above, including a null mediaPlayer or a caught
                // exception.
                wasPlayingBeforeFocusLoss = false;
                break;
        }
    }


}
