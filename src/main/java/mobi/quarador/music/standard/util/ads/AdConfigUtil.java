package mobi.quarador.music.standard.util.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.quarador.music.config.AdConfigCache;

/**
 * The feed's ad placements, taken from the ad config (AdConfigCache, ad_config.json) by load(), and
 * the display options of the in-house video ad rows.
 */
public final class AdConfigUtil {
    private static final AdConfigUtil instance = new AdConfigUtil();
    private static final Random random = new Random();

    /** Counts feed refreshes (NotzzFragment). */
    public static int refreshCount;

    public static boolean mIsAutoControlVolume;
    public static boolean mIsHideWifiTag;
    public static boolean mIsHideSpeaker;
    public static boolean mIsHideCountdown;
    public static boolean mIsVideoAutoRepeat;
    public static boolean mIsHideAdIcon;
    public static boolean mIsSilentStart;

    /** Null until load() ran: no ads. */
    public List<AdConfigBean> adConfigs;

    public static AdConfigUtil getInstance() {
        return instance;
    }

    /** Rebuilds adConfigs from the placements the ad config holds now. */
    public void load() {
        List<AdConfigBean> list = new ArrayList<>();
        for (AdConfigCache.Placement placement : AdConfigCache.instance.getPlacements()) {
            AdConfigBean bean = new AdConfigBean();
            bean.pid = placement.getPid();
            bean.uuid = placement.getUiid();
            bean.start = placement.getStart();
            bean.interval = placement.getFreq();
            bean.rate = placement.getRate();
            bean.networks = placement.getNetworks();
            list.add(bean);
        }
        adConfigs = list;
    }

    /** A slot of this placement shows an ad with a chance of rate percent. */
    public static boolean isAdAvailable(AdConfigBean bean) {
        return bean.rate > 0 && random.nextInt(100) < bean.rate;
    }
}
