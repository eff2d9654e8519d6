package mobi.quarador.music.standard.util.ads;

import android.content.Context;

import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one Audience Network loader per placement ("feed", "video") and hands out its ads.
 */
public final class AdManager {
    private static final AdManager instance = new AdManager();
    private final Map<String, NativeAdLoader> loaders = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    /** Starts loading the placement's ads once. */
    public void preload(Context context, String placement) {
        if (!loaders.containsKey(placement)) {
            loaders.put(placement, new NativeAdLoader(context, placement));
        }
    }

    /** The next loaded ad of the placement, or null while none is loaded or it was never preloaded. */
    public NativeAd getNativeAd(String placement) {
        NativeAdLoader loader = loaders.get(placement);
        return loader == null ? null : loader.getNextAd();
    }
}
