package mobi.quarador.music.standard.util.item.ads;

import com.facebook.ads.NativeAd;

/**
 * An Audience Network ad row of the artist feed; nativeAd may be null (the row is then hidden).
 */
public final class FeedAdItem {
    public NativeAd nativeAd;
    public String pid;
}
