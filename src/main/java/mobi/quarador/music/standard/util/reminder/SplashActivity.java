/*
 * Launcher screen with no layout of its own. It prepares the application, starts Amplitude only
 * when the key resource is non-empty, and forwards to MainActivity, then finishes. On a
 * notification tap it parses the deep link into SysApplication and re-sends the tap under
 * BroadcastActions.actionGcmForNotification with all of the original extras.
 */
package mobi.quarador.music.standard.util.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;

/**
 * The launcher. Starts analytics, keeps the deep link of a tapped notification ("NOTIFICATION"
 * with MESSAGE_ID and DEEP_LINK_SCHEME) for MainActivity, then opens MainActivity.
 */
public class SplashActivity extends Activity {
    public static final String ACTION_NOTIFICATION = "NOTIFICATION";
    public static final String EXTRA_MESSAGE_ID = "MESSAGE_ID";
    public static final String EXTRA_DEEP_LINK = "DEEP_LINK_SCHEME";

    public static String ampApiKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before SysApplication.getInstance() is used below.
        SysApplication.ensureInitialized();

        // The key is stored both here and on SysApplication for other readers; an empty resource
        // leaves analytics uninitialized.
        ampApiKey = getString(R.string.amplitude_api_key);
        SysApplication.amplitudeKey = ampApiKey;
        if (!TextUtils.isEmpty(ampApiKey)) {
            Amplitude.getInstance().initialize(this, ampApiKey).enableForegroundTracking(getApplication());
        }

        Intent main = new Intent(this, MainActivity.class);
        Intent intent = getIntent();
        if (intent != null && ACTION_NOTIFICATION.equals(intent.getAction())) {
            String link = intent.getStringExtra(EXTRA_DEEP_LINK);
            if (!TextUtils.isEmpty(link)) {
                // Parsed before MainActivity starts, so the link already waits in pendingDeepLink
                // when MainActivity is created.
                SysApplication.getInstance().pendingDeepLink = DeepLinkParser.parseDeepLink2(link);
            }
            main.setAction(BroadcastActions.actionGcmForNotification);
            // MESSAGE_ID is copied first. putExtras then merges in every original extra, including
            // DEEP_LINK_SCHEME, and writes the same id a second time.
            main.putExtra(EXTRA_MESSAGE_ID, intent.getStringExtra(EXTRA_MESSAGE_ID));
            if (intent.getExtras() != null) {
                main.putExtras(intent.getExtras());
            }
        }
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top of the task instead
        // of stacking a second one; the reused instance receives the intent through onNewIntent.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(main);
        // finish() takes the splash off the back stack.
        finish();
    }
}
