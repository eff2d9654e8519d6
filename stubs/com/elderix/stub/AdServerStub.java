// Stand-in for the in-house ad SDK's ad server (adserver/events/static/preview.ads.example): ad source, ad lists, creatives, provider scripts, VAST, config, events and tracking.
package com.elderix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on 127.0.0.2:443 (-Dstubs.adserver.address / .port to change) with the build's self-signed certificate (keystore from -Dstubs.keystore,
 * else -Dbackend.keystore / javax.net.ssl.keyStore; password -Dstubs.keystore.password, default "changeit").
 * Campaigns live in memory; every answer is computed from them and from the request. Events and
 * tracking calls are kept and can be read back by tests (events(), trackingHits()).
 */
public final class AdServerStub {
    private static HttpsServer server;
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> HITS = Collections.synchronizedList(new ArrayList<String>());
    /** campaign id -> {provider id, type ("IMAGE", "VIDEO" or an ad format), title, placement}. */
    private static final Map<Integer, String[]> CAMPAIGNS = Collections.synchronizedMap(new LinkedHashMap<Integer, String[]>());
    static final String BASE = "https://static.ads.example";

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        if (CAMPAIGNS.isEmpty()) {
            addCampaign(101, 1, "IMAGE", "Banner one", "feed");
            addCampaign(102, 1, "VIDEO", "Video two", "feed");
            addCampaign(103, 1, "SPLASH2_IMAGE_GENERAL_P", "Interstitial three", "interstitial");
            addCampaign(104, 1, "CARD_IMAGE_GENERAL", "Display four", "display");
        }
        String path = System.getProperty("stubs.keystore", System.getProperty("backend.keystore", System.getProperty("javax.net.ssl.keyStore")));
        char[] pass = System.getProperty("stubs.keystore.password", System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stubs.adserver.address", "127.0.0.2"), Integer.getInteger("stubs.adserver.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", AdServerStub::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void addCampaign(int id, int provider, String type, String title, String placement) {
        CAMPAIGNS.put(id, new String[] {String.valueOf(provider), type, title, placement});
    }

    public static List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    public static List<String> trackingHits() {
        return new ArrayList<>(HITS);
    }

    private static void handle(HttpExchange ex) {
        try {
            String p = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex);
            if (p.startsWith("/config")) {
                reply(ex, "application/json", servingConfig());
            } else if (p.startsWith("/placements")) {
                reply(ex, "application/json", placements());
            } else if (p.startsWith("/adsource")) {
                reply(ex, "application/json", adSource());
            } else if (p.startsWith("/providers/")) {
                reply(ex, "application/json", new org.json.JSONObject().put("script", script(p.replaceAll("\\D", ""))).toString());
            } else if (p.startsWith("/adlist")) {
                reply(ex, "application/json", adList(q.get("provider"), q.get("placement")));
            } else if (p.startsWith("/vast/")) {
                reply(ex, "application/xml", vast(Integer.parseInt(p.replaceAll("\\D", ""))));
            } else if (p.startsWith("/creative/") && p.endsWith(".png")) {
                reply(ex, "image/png", png(p));
            } else if (p.startsWith("/creative/") && p.endsWith(".mp4")) {
                reply(ex, "video/mp4", mp4(p));
            } else if (p.startsWith("/events")) {
                String gz = ex.getRequestHeaders().getFirst("Content-Encoding");
                String text = new String(gz != null && gz.contains("gzip") ? read(new GZIPInputStream(new java.io.ByteArrayInputStream(body))) : body, StandardCharsets.UTF_8);
                EVENTS.add(text);
                reply(ex, "application/json", "{\"result\":\"OK\",\"received\":" + text.length() + ",\"total\":" + EVENTS.size() + "}");
            } else if (p.startsWith("/track")) {
                HITS.add(ex.getRequestURI().toString());
                reply(ex, "image/png", png("/creative/1x1.png"));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // connection already gone
            }
        } finally {
            ex.close();
        }
    }

    /** The placement config: one placement per campaign placement, each its own group. */
    static String placements() {
        StringBuilder placements = new StringBuilder();
        synchronized (CAMPAIGNS) {
            for (String[] c : CAMPAIGNS.values()) {
                if (placements.indexOf("\"" + c[3] + "\"") < 0) {
                    placements.append(placements.length() > 0 ? "," : "").append("{\"key\":\"").append(c[3]).append("\",\"name\":\"")
                        .append(c[3]).append("\",\"group\":\"").append(c[3]).append("\"}");
                }
            }
        }
        return "{\"placement_groups\":[" + placements + "],\"placements\":[" + placements + "]}";
    }

    /** The serving config; its ad source key changes with the campaigns, so the SDK fetches the ad source again. */
    static String servingConfig() {
        return "{\"enabled\":true,\"ad_source_key\":\"" + CAMPAIGNS.size() + "\",\"ad_list_max_age\":600000,"
            + "\"ad_source_max_age\":60000,\"region\":0,\"event_flush_interval\":500,\"event_upload_interval\":1000,\"debug_url\":\"wss://preview.ads.example/debug\","
            + "\"prefetch\":{\"enabled\":true},\"geographic_info\":{\"country\":\"TW\",\"region\":1},\"server_time\":" + System.currentTimeMillis() + "}";
    }

    private static String adSource() {
        StringBuilder providers = new StringBuilder();
        StringBuilder units = new StringBuilder();
        StringBuilder groups = new StringBuilder();
        synchronized (CAMPAIGNS) {
            for (String[] c : CAMPAIGNS.values()) {
                if (groups.indexOf("\"" + c[3] + "\"") < 0) {
                    groups.append(groups.length() > 0 ? "," : "").append('"').append(c[3]).append('"');
                }
            }
        }
        for (String provider : providerIds()) {
            providers.append(providers.length() > 0 ? "," : "").append("{\"provider_id\":").append(provider)
                .append(",\"url\":\"").append(BASE).append("/providers/").append(provider).append(".js\",\"updated_time\":1,")
                .append("\"type\":\"ADLIST\",\"name\":\"provider").append(provider).append("\",\"props\":{\"adlist_url\":\"")
                .append(BASE).append("/adlist?provider=").append(provider).append("\"}}");
            units.append(units.length() > 0 ? "," : "").append("{\"unit_id\":").append(provider).append("00,\"provider_id\":")
                .append(provider).append(",\"placement_groups\":[").append(groups).append("],\"weights\":[1],\"type\":\"NATIVE\",\"pkey\":\"k")
                .append(provider).append("\",\"props\":{}}");
        }
        return "{\"providers\":[" + providers + "],\"units\":[" + units + "],\"inventories\":[],\"app\":{\"name\":\"music\"},\"updated_time\":"
            + CAMPAIGNS.size() + "}";
    }

    private static List<String> providerIds() {
        List<String> r = new ArrayList<>();
        synchronized (CAMPAIGNS) {
            for (String[] c : CAMPAIGNS.values()) {
                if (!r.contains(c[0])) {
                    r.add(c[0]);
                }
            }
        }
        return r;
    }

    /** A provider script: asks for its ad list over HTTP and hands it to the SDK as UPDATE_AD_LIST, then READY. */
    static String script(String provider) {
        return "function getAdListTag(p) {\n"
            + "  return { action: 'HTTP', type: 'JSON', method: 'GET', url: getProviderProperty('adlist_url'), callback: 'onAdList' };\n"
            + "}\n"
            + "function onAdList(r) {\n"
            + "  if (r.result.value === 'OK') { emit({ type: 'UPDATE_AD_LIST', adlist: r.data }); }\n"
            + "  emit({ type: 'READY' });\n"
            + "  return { action: 'NOP' };\n"
            + "}\n"
            + "function handleSystemEvent(e) { log('provider " + provider + " ' + e.type); return { action: 'NOP' }; }\n";
    }

    /** The ads of the provider / placement in the SDK's ad-list form: image ads (NATIVE_IMAGE) and VAST video cards. */
    static String adList(String provider, String placement) throws Exception {
        StringBuilder ads = new StringBuilder();
        long now = System.currentTimeMillis() / 1000;
        int count = 0;
        synchronized (CAMPAIGNS) {
            for (Map.Entry<Integer, String[]> e : CAMPAIGNS.entrySet()) {
                String[] c = e.getValue();
                if ((provider != null && !provider.equals(c[0])) || (placement != null && !placement.equals(c[3]))) {
                    continue;
                }
                int id = e.getKey();
                boolean video = c[1].contains("VIDEO");
                String format = c[1].contains("_") ? c[1] : video ? "CARD_VIDEO_VAST" : "NATIVE_IMAGE";
                String track = "https://events.ads.example/track?ad=" + id + "&ev=";
                // a native video is sized from its cover image
                String cover = !format.startsWith("NATIVE_VIDEO") ? "" : ",\"COVER\":{\"type\":\"IMAGE\",\"url\":\"" + BASE + "/creative/" + id
                    + "-cover.png\",\"size\":" + png("/creative/" + id + "-cover.png").length + ",\"width\":64,\"height\":36,\"updated_time\":" + now + "}";
                ads.append(count++ > 0 ? "," : "").append("{\"ad_id\":").append(id).append(",\"campaign_id\":\"").append(id)
                    .append("\",\"key\":\"").append(c[0]).append('_').append(id).append("\",\"provider_id\":").append(c[0])
                    .append(",\"format\":\"").append(format).append("\",\"placements\":[\"")
                    .append(c[3]).append("\"],\"delivery\":{\"start_date\":").append(now - 3600).append(",\"end_date\":").append(now + 86400)
                    .append(",\"impressions\":0},\"assets\":{\"TITLE1\":{\"type\":\"TEXT\",\"text\":\"").append(c[2])
                    .append("\"},\"DESC1\":{\"type\":\"TEXT\",\"text\":\"Campaign ").append(id)
                    .append("\"},\"CALL_TO_ACTION\":{\"type\":\"TEXT\",\"text\":\"Open\"},\"")
                    .append(video ? "VIDEO" : "IMAGE1").append("\":{\"type\":\"").append(video ? "VIDEO" : "IMAGE")
                    .append("\",\"url\":\"").append(BASE).append("/creative/").append(id).append(video ? ".mp4" : ".png")
                    .append("\",\"size\":").append((video ? mp4("/creative/" + id + ".mp4") : png("/creative/" + id + ".png")).length).append(",\"width\":64,\"height\":36,\"duration\":5,\"updated_time\":").append(now).append("}").append(cover).append("},")
                    .append("\"vast\":\"").append(BASE).append("/vast/").append(id).append(".xml\",");
                // the ad's actions: under "" (the group the ad loaders report their events under) and "*" (the shared group the
                // SDK reads the click page and repeatability from)
                String actions = "{\"CLICK\":{\"action\":\"REDIRECT\",\"option\":{\"url\":\"https://www.example.com/campaign/" + id
                    + "\",\"urls\":[\"" + track + "click\"]}},\"IMPRESSION\":{\"action\":\"TRACKING\",\"option\":{\"urls\":[\"" + track + "impression\"]}}}";
                ads.append("\"actions\":{\"\":").append(actions).append(",\"*\":").append(actions).append("}}");
            }
        }
        return "{\"items\":[" + ads + "],\"count\":" + count + ",\"server_time\":" + System.currentTimeMillis() + "}";
    }

    static String vast(int id) {
        String[] c = CAMPAIGNS.get(id);
        if (c == null) {
            return "<VAST version=\"3.0\"/>";
        }
        String track = "https://events.ads.example/track?ad=" + id + "&amp;ev=";
        return "<VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine><AdSystem>stub</AdSystem><AdTitle>" + c[2] + "</AdTitle>"
            + "<Impression><![CDATA[" + track.replace("&amp;", "&") + "impression]]></Impression><Creatives><Creative><Linear>"
            + "<Duration>00:00:05</Duration><TrackingEvents><Tracking event=\"start\">" + track + "start</Tracking>"
            + "<Tracking event=\"complete\">" + track + "complete</Tracking></TrackingEvents><VideoClicks><ClickThrough>"
            + "https://www.example.com/campaign/" + id + "</ClickThrough><ClickTracking>" + track + "click</ClickTracking></VideoClicks>"
            + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"64\" height=\"36\" bitrate=\"100\">"
            + BASE + "/creative/" + id + ".mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /** A small solid PNG, its colour taken from the file name. */
    static byte[] png(String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A small ISO media file: an ftyp box and an mdat box whose bytes come from the file name. */
    static byte[] mp4(String path) {
        byte[] payload = new byte[2048];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (path.hashCode() >> (i % 24));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.write(ftyp, 0, ftyp.length);
        int size = payload.length + 8;
        byte[] head = {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 'm', 'd', 'a', 't'};
        out.write(head, 0, head.length);
        out.write(payload, 0, payload.length);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> r = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                r.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return r;
    }

    private static byte[] read(HttpExchange ex) throws Exception {
        return read(ex.getRequestBody());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, String type, String text) throws Exception {
        reply(ex, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        ex.getResponseBody().write(data);
    }
}
