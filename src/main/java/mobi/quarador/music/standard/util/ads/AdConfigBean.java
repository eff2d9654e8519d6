package mobi.quarador.music.standard.util.ads;

import java.util.List;

/**
 * One feed ad placement: ad rows go before the post at index start and then every interval posts,
 * served by the listed networks ("fb", "intowow"); rate is the percent of those slots that show an
 * ad.
 */
public final class AdConfigBean {
    public String pid;
    public String uuid;
    public int start;
    public int interval;
    public int rate;
    public List<String> networks;
}
