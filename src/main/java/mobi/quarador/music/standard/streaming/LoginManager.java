/*
 * Keeps one shared Spotify session: the activity and client id for the token login, the player
 * once it is made, and flags and counters that the SDK callbacks update. create() must run first,
 * since getInstance() only returns the field and gives null before that. SpotifyOperationListener
 * hooks a newly initialized player back to the manager so its connection callbacks land here. On a
 * full audio focus loss, the focus listener pauses that player.
 */
package mobi.quarador.music.standard.streaming;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;
import com.spotify.sdk.android.player.ConnectionStateCallback;
import com.spotify.sdk.android.player.Error;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.SpotifyPlayer;

/**
 * Holds the Spotify player of the session (MainActivity sets it up in initApp, makes the player
 * after the Spotify sign-in result, request 103, and releases it in destroyApp) and follows its
 * connection state.
 */
public final class LoginManager implements ConnectionStateCallback, Player.NotificationCallback, Player.OperationCallback {
    static final String TAG = "SpotifyMusic";

    public static LoginManager instance;

    public Activity activity;
    public String clientId;
    public String accessToken;
    public Handler handler;
    public AudioManager audioManager;
    public SpotifyPlayer player;
    public boolean initialized;
    public boolean loggedIn;
    public int reconnectCount;
    public int retryCount;
    public int failCount;
    public Runnable progressRunnable;
    /**
     * Only a full focus loss pauses; transient or ducking losses keep playing, and a missing or
     * shut-down player is left alone.
     */
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS && player != null && !player.isShutdown()) {
                player.pause(LoginManager.this);
            }
        }
    };

    /**
     * Synchronized so two first callers cannot each make an instance; later calls keep the
     * existing one.
     */
    public static synchronized void create() {
        if (instance == null) {
            instance = new LoginManager();
        }
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** Opens the Spotify login for a token; MainActivity.onActivityResult makes the player from it (request 103). */
    public void openLogin() {
        // Needs clientId and activity set beforehand; it asks only for the streaming scope, with a
        // redirect of the package name followed by ://spotify.
        AuthenticationRequest request = new AuthenticationRequest.Builder(clientId, AuthenticationResponse.Type.TOKEN,
                activity.getPackageName() + "://spotify").setScopes(new String[]{"streaming"}).build();
        AuthenticationClient.openLoginActivity(activity, 103, request);
    }

    @Override
    public void onLoggedIn() {
        loggedIn = true;
        failCount = 0;
    }

    @Override
    public void onLoginFailed(Error error) {
        loggedIn = false;
        // failCount counts login failures since the last successful login, which sets it back to
        // 0.
        failCount++;
        Log.w(TAG, "login failed: " + error);
    }

    @Override
    public void onPlaybackError(Error error) {
        Log.w(TAG, "playback error: " + error);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Error error) {
        Log.w(TAG, "operation failed: " + error);
    }

    /** Told when the player made for the sign-in is ready: the manager follows its state. */
    public static final class SpotifyOperationListener implements SpotifyPlayer.InitializationObserver {
        final LoginManager manager;

        public SpotifyOperationListener(LoginManager manager) {
            this.manager = manager;
        }

        /**
         * Registering the manager here is what lets onLoggedIn and onLoginFailed reach it; until
         * this runs, loggedIn stays false.
         */
        @Override
        public void onInitialized(SpotifyPlayer player) {
            manager.initialized = true;
            player.addConnectionStateCallback(manager);
            player.addNotificationCallback(manager);
        }

        @Override
        public void onError(Throwable error) {
            // A failed init leaves initialized false and no callbacks registered, so loggedIn does
            // not change.
            manager.initialized = false;
            Log.w(TAG, "player init failed: " + error);
        }
    }
}
