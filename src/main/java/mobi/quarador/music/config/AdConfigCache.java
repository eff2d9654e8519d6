/*
 * Keeps the list of ad placements from a remote JSON document and survives restarts through a
 * private file. load() first applies the kept copy on the calling thread, then a background thread
 * fetches a fresh document and, only when it parses, applies it and overwrites the kept copy.
 * parse and getPlacements share one lock, and parse swaps in a whole new list, so readers get
 * either the old list or the new one.
 */
package mobi.quarador.music.config;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.environment.EnvironmentManager;

/**
 * The ad placements of the config host's ad_config.json, kept in the file ad_config.txt between
 * runs; load() reads the kept copy and fetches a fresh one in the background.
 */
public final class AdConfigCache {
    static final String FILE = "ad_config.txt";

    /**
     * The single cache; the private constructor prevents other instances.
     */
    public static final AdConfigCache instance = new AdConfigCache();

    /**
     * Must be set before load(); while it is null, load() does nothing at all.
     */
    public Context context;
    /**
     * Starts empty, so getPlacements returns an empty list until a document is parsed.
     */
    private List<Placement> placements = new ArrayList<>();

    private AdConfigCache() {
    }

    public void load() {
        if (context == null) {
            return;
        }
        // A missing or unreadable file yields null, and the current placements are kept.
        String saved = AppConfig.readFile(context, FILE);
        if (saved != null) {
            parse(saved);
        }
        // The thread uses the context captured here, even if the field changes later.
        final Context ctx = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = AppConfig.fetch(EnvironmentManager.getAdConfigUrl(true));
                // A failed fetch or a body that is not JSON leaves the kept file untouched, so the
                // last good copy is used on the next start.
                if (body != null && parse(body)) {
                    AppConfig.writeFile(ctx, FILE, body);
                }
            }
        }, "AdConfigLoader").start();
    }

    /** Reads {"placements":[{pid, uiid, start, freq, rate, networks:[], types:[]}]}. */
    public synchronized boolean parse(String body) {
        try {
            // A document without a placements array is still valid: the loop is skipped, the list
            // becomes empty and true is returned, so that body is also kept.
            JSONArray array = new JSONObject(body).optJSONArray("placements");
            List<Placement> list = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Placement p = new Placement();
                // Missing keys become "" or 0 rather than failing the whole document; only
                // non-JSON input or a non-object entry throws.
                p.pid = o.optString("pid", "");
                p.uiid = o.optString("uiid", "");
                p.start = o.optInt("start", 0);
                p.freq = o.optInt("freq", 0);
                p.rate = o.optInt("rate", 0);
                p.networks = strings(o.optJSONArray("networks"));
                p.types = strings(o.optJSONArray("types"));
                list.add(p);
            }
            // Replaced in one assignment, never modified in place, so a list already handed out
            // stays unchanged.
            placements = list;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized List<Placement> getPlacements() {
        return placements;
    }

    /**
     * A missing array gives an empty list, so networks and types are never null after parse.
     */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** One ad placement: where in the feed (start, every freq rows) and which networks serve it. */
    public static final class Placement {
        String pid, uiid;
        int start, freq, rate;
        List<String> networks, types;

        public String getPid() {
            return pid;
        }

        public String getUiid() {
            return uiid;
        }

        public int getStart() {
            return start;
        }

        public int getFreq() {
            return freq;
        }

        public int getRate() {
            return rate;
        }

        public List<String> getNetworks() {
            return networks;
        }

        public List<String> getTypes() {
            return types;
        }
    }
}
