package mobi.quarador.music.standard.application;

import com.facebook.soloader.SoLoader;

import org.robolectric.Shadows;

/**
 * The app's SysApplication as the Robolectric host starts it. The JVM host has no native library
 * folder, so Fresco's native loader (SoLoader) is put in its test mode first, and no Google Play
 * services, so their advertising-id service cannot be bound (as on a device without them); the
 * rest is the app's own onCreate.
 */
public class RobolectricHostApplication extends SysApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
