/*
 * Chooses which ServerConfig backend the app talks to, exposes it through static accessors, and
 * performs the full local reset used after logout. initEnvironment picks a server from the build
 * environment name (and, in debug builds, from a saved DebugEnv setting), loads the saved region
 * override and only then publishes the instance. getEnv runs that lazily on first use and each
 * static getter delegates to the result. resetAndRestart deletes cached config files and
 * preferences, unregisters push where it can, and ends the process through a ResetCallback.
 */
package mobi.quarador.music.standard.environment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.amazonaws.regions.Regions;
import com.pubnub.api.PubNub;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.endpoints.push.RemoveAllPushChannelsForDevice;

import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.config.AdConfigCache;
import mobi.quarador.music.config.AppConfig;
import mobi.quarador.music.push.AccountTimer;
import mobi.quarador.music.push.ResetCallback;
import mobi.quarador.music.push.WeakListenerForFcm;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AppSettings;

public final class EnvironmentManager {
    /**
     * Set only on the debug path, to the chosen DebugEnv name; release paths leave it untouched.
     */
    public static String currentEnvName;
    /**
     * Volatile so the unsynchronized first check in getEnv sees a fully published instance.
     */
    private static volatile ServerConfig currentEnv = null;

    public static synchronized void initEnvironment() {
        ServerConfig env;
        int envType;

        // The build environment name is fixed at build time
        switch ("release_env") {
            case "debug_env":
                envType = 0;
                break;
            case "release_env":
                envType = 1;
                break;
            case "release_india_env":
                envType = 3;
                break;
            default:
                envType = -1;
                break;
        }
        switch (envType) {
            case 0: {
                // Debug builds read the server choice from settings; an empty value is replaced by
                // "Production", which is also saved.
                String nameEnv = AppSettings.getString("DebugEnv");
                if (TextUtils.isEmpty(nameEnv)) {
                    nameEnv = "Production";
                    AppSettings.putString("DebugEnv", "Production");
                }
                int j;
                switch (nameEnv) {
                    case "Production":
                        j = 3;
                        break;
                    case "Staging":
                        j = 2;
                        break;
                    case "Demo":
                        j = 4;
                        break;
                    case "Development":
                        j = 0;
                        break;
                    case "Bugfix":
                        j = 5;
                        break;
                    // Unknown names, like "Development", reach DevServer through the default case
                    // below.
                    default:
                        j = -1;
                        break;
                }
                switch (j) {
                    case 2:
                        env = new StageServer();
                        break;
                    case 3:
                        // Both sides are constants and differ, so this picks ProductionServer.
                        if ("release_india_env".equals("release_env")) {
                            env = new IndiaServer();
                        } else {
                            env = new ProductionServer();
                        }
                        break;
                    case 4:
                        env = new DemoServer();
                        break;
                    case 5:
                        env = new BugfixServer();
                        break;
                    default:
                        env = new DevServer();
                        break;
                }
                currentEnvName = nameEnv;
                break;
            }
            case 3:
                env = new IndiaServer();
                break;

            default:
                env = new ProductionServer();
                break;
        }
        // Region settings are loaded before currentEnv is assigned, so the first getRegion call on
        // the published server sees the stored override.
        RegionSettings.loadRegion();
        currentEnv = env;
        new StringBuilder("createEnv - env: ").append(currentEnv);
    }

    public static ServerConfig getEnv() {
        // Double-checked locking: the lock is the same class monitor that the static synchronized
        // initEnvironment uses, and the re-check stops a second thread from building another
        // server.
        if (currentEnv == null) {
            synchronized (EnvironmentManager.class) {
                if (currentEnv == null) {
                    initEnvironment();
                }
            }
        }
        return currentEnv;
    }

    public static String getWebUrl() {
        return getEnv().getWebUrl();
    }

    public static String getApiUrl() {
        return getEnv().getApiUrl();
    }

    public static String getStageName() {
        return getEnv().getStageName();
    }

    public static String getConfigEnv() {
        return getEnv().getConfigEnv();
    }

    public static String getEnvCode() {
        return getEnv().getEnvCode();
    }

    public static Regions getRegion() {
        return getEnv().getRegion();
    }

    public static String getRegionCheckUrl() {
        return getEnv().getRegionCheckUrl();
    }

    public static String getAppConfigUrl(boolean versioned) {
        return getEnv().getAppConfigUrl(versioned);
    }

    public static String getAdConfigUrl(boolean versioned) {
        return getEnv().getAdConfigUrl(versioned);
    }

    /**
     * Order matters: cached config files, default preferences and the region override are wiped
     * first, then push teardown runs; the callback, once invoked, finishes MainActivity and calls
     * System.exit(0), so the next launch starts from empty state.
     */
    static void resetAndRestart() {
        AppConfig.instance.context.deleteFile("config.txt");
        AdConfigCache.instance.context.deleteFile("ad_config.txt");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance()).edit();
        editor.clear();
        editor.commit();
        RegionSettings.clearRegion();
        final ResetCallback resetCallback = new ResetCallback() {
            @Override
            public final void onFinished() {
                MainActivity.getInstance().finish();
                System.exit(0);
            }
        };
        // Each branch hands resetCallback on: directly to AccountTimer.shutdown when push is off,
        // when there is no PubNub client or when no FCM token is known; otherwise, after
        // unsubscribing all channels, to the listener of the async push-removal request.
        if (!AppConfig.settings.pushConfig.enabled) {
            AccountTimer.shutdown(resetCallback);
        } else {
            PubNub pubnub = AccountTimer.getPubNub();
            if (pubnub == null) {
                AccountTimer.shutdown(resetCallback);
            } else {
                pubnub.unsubscribeAll();
                String fcmToken = MainActivity.getFcmToken();
                if (TextUtils.isEmpty(fcmToken)) {
                    AccountTimer.shutdown(resetCallback);
                } else {
                    // Unregister this device's push token before exiting
                    RemoveAllPushChannelsForDevice pushRequest = pubnub.removeAllPushNotificationsFromDeviceWithPushToken();
                    pushRequest.deviceId(fcmToken);
                    pushRequest.pushType(PNPushType.GCM);
                    pushRequest.async(new WeakListenerForFcm(pubnub, fcmToken, resetCallback));
                }
            }
        }
    }

    /**
     * Either API outcome triggers the same reset, so logout clears local state even when the
     * server call fails.
     */
    public static final class LogoutResetListener implements ApiResultListener {

        @Override
        public final void onSuccess(Object obj) {
            EnvironmentManager.resetAndRestart();
        }

        @Override
        public final void onError(Object obj) {
            EnvironmentManager.resetAndRestart();
        }
    }
}
