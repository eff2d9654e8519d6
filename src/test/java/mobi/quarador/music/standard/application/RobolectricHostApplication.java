package mobi.quarador.music.standard.application;

import android.Manifest;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.elderix.stub.AdServerStub;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import example.backend.BackendServer;

/**
 * The app's SysApplication as the Robolectric host starts it. The JVM host has no native library
 * folder, so Fresco's native loader (SoLoader) is put in its test mode first, and no Google Play
 * services, so their advertising-id service cannot be bound (as on a device without them). As a device
 * does at install and at process start, the normal INTERNET permission is granted and the manifest's
 * content providers (Firebase's and Account Kit's init providers) are created. The stand-in servers are up
 * before the app starts, as the real ones are for a device, so the app's start-up fetches reach them (a test's
 * own start() then finds them running; its stop() ends them). The rest is the app's own onCreate.
 */
public class RobolectricHostApplication extends SysApplication {
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        try {
            BackendServer.start();
            AdServerStub.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        SoLoader.setInTestMode();
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(p.name)).create(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
