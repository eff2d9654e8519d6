/*
 * Mutable box holding a single NativeAd reference that callers may read or replace.
 */
package mobi.quarador.music.standard.util.l;

import com.intowow.sdk.NativeAd;

public final class NativeAdHolder {

    public NativeAd nativeAd;
}
