// Stand-in for the app's backend hosts (*.backend.example: membership, feed, fan feed, EMS, config,
// region check), Amplitude's event uploads and the AWS endpoints it calls (Cognito identity, DynamoDB), in memory, on loopback.
package example.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import mobi.quarador.music.standard.crypto.CryptoUtil;

/**
 * One HTTPS server on 127.0.0.1:443 (system property backend.port to change) answering every
 * backend host the app names; the hosts file and trust store of the build point those names here.
 * State lives in memory and is rebuilt by each start(). Tests: BackendServer.start() / stop().
 */
public final class BackendServer {
    static final int CREDITS_PER_STAR = 10;
    static final long TICKET_SECONDS = 3600;
    static final int FAN_POST_QUOTA = 3;
    private static final Gson GSON = new Gson();
    private static HttpsServer server;

    /** Members by id; tickets by token; posts, comments, replies, boosts, fan posts, actions, config. */
    public static final Map<Long, JsonObject> members = new ConcurrentHashMap<>();
    public static final Map<String, Object[]> tickets = new ConcurrentHashMap<>();
    public static final List<JsonObject> posts = new ArrayList<>();
    public static final List<JsonObject> comments = new ArrayList<>();
    public static final List<JsonObject> replies = new ArrayList<>();
    /** One row per boost: postId, fromUserId, toUserId, count, fan (true on the fan feed). */
    public static final List<JsonObject> boosts = new ArrayList<>();
    public static final List<JsonObject> fanPosts = new ArrayList<>();
    public static final List<JsonObject> fanComments = new ArrayList<>();
    public static final List<JsonObject> fanReplies = new ArrayList<>();
    public static final Map<String, List<Map<String, JsonObject>>> tables = new ConcurrentHashMap<>();
    public static final Map<String, JsonObject> config = new ConcurrentHashMap<>();
    public static final Map<Long, List<Long>> blocks = new ConcurrentHashMap<>();
    /** Uploaded files (photos, videos, avatars) by host and path. */
    public static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Accounts moved: "packageName:oldAccount". */
    public static final java.util.Set<String> migrations = ConcurrentHashMap.newKeySet();
    private static final AtomicLong ids = new AtomicLong(5000);
    /** The artist's music (soundcloud.json names playlist.json): songs {song_id,title,album,lyrics,type}, links, videos. */
    public static final List<JsonObject> songs = new ArrayList<>();
    public static final JsonObject links = new JsonObject();
    public static final List<JsonObject> videos = new ArrayList<>();
    /** The app's tracked events as Amplitude uploads them (event_type, event_properties, ...). */
    public static final List<JsonObject> trackedEvents = new ArrayList<>();

    private BackendServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            seed();
            char[] pass = System.getProperty("backend.storepass", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.jks"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"),
                    Integer.getInteger("backend.port", 443)), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", BackendServer::handle);
            server.start();
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Test hook: every ticket issued so far expires now. */
    public static void expireTickets() {
        for (Object[] t : tickets.values()) {
            t[1] = 0L;
        }
    }

    static void seed() {
        members.clear(); tickets.clear(); posts.clear(); comments.clear(); replies.clear(); boosts.clear();
        fanPosts.clear(); fanComments.clear(); fanReplies.clear(); tables.clear(); config.clear(); blocks.clear(); migrations.clear(); uploads.clear();
        trackedEvents.clear();
        member(1001, "Artist", true, 0);
        member(2001, "Mia", false, 100);
        member(2002, "Leo", false, 5);
        for (int i = 1; i <= 5; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("postId", (long) i);
            p.addProperty("postType", i % 2 == 0 ? "VIDEO" : "IMAGE");
            p.addProperty("postStatus", "DONE");
            p.addProperty("createdAt", "2026-01-0" + i + "T10:00:00.000Z");
            p.add("context", context("Post " + i + " from the artist"));
            JsonObject media = new JsonObject();
            media.addProperty("mediaPhotoUrl", "https://s.backend.example/media/" + i + ".png");
            media.addProperty("mediaPhotoThumbnailUrl", "https://s.backend.example/media/" + i + "_t.png");
            if (i % 2 == 0) {
                media.addProperty("mediaUrl", "https://s.backend.example/media/" + i + ".mp4");
            }
            p.add("multimedia", media);
            p.add("author", user(1001));
            posts.add(p);
            fanPost(100L + i, 2000 + (i % 2) + 1, "Fan post " + i, null);
        }
        fanComment(fanPosts.get(4), 2001, content(new JsonObject(), "Nice one", null));
        addBoost(105, 2001, 2001, 2, true);
        addComment(5, 2001, "First!");
        addComment(5, 2002, "Lovely");
        addBoost(5, 2001, 2001, 3, false);
        addBoost(5, 2002, 2002, 1, false);
        JsonObject app = new JsonObject();
        app.addProperty("minVersion", "1.0");
        config.put("app_config.json", app);
        config.put("general_conf.json", app);
        JsonObject ads = new JsonObject();
        ads.addProperty("feed_ad_interval", 5);
        // the feed's ad placements (AdConfigCache): Audience Network rows and the in-house SDK's native video
        ads.add("placements", new JsonParser().parse("[{\"pid\":\"feed_fb\",\"uiid\":\"feed\",\"start\":1,\"freq\":5,\"rate\":100,"
                + "\"networks\":[\"fb\"],\"types\":[\"native\"]},{\"pid\":\"feed_video\",\"uiid\":\"IN_CONTENT_NATIVE\",\"start\":2,"
                + "\"freq\":5,\"rate\":100,\"networks\":[\"intowow\"],\"types\":[\"video\"]}]"));
        config.put("ad_config.json", ads);
        config.put("general.json", ads);
        songs.clear(); videos.clear();
        String[][] catalogue = {{"s1", "Morning Light", "First Steps", "Wake up, the sun is here<br>Morning light on the water", "2"},
                {"s2", "City Lights", "First Steps", "Streets are shining tonight<br>We walk the city lights", "2"},
                {"s3", "Last Song", "Live", "One more song before we go<br>Sing it slow", "2"},
                {"s4", "Radio Edit", "Singles", "Heard it on the radio<br>Turn it up", "3"}};
        for (String[] c : catalogue) {
            JsonObject song = new JsonObject();
            song.addProperty("song_id", c[0]);
            song.addProperty("title", c[1]);
            song.addProperty("album", c[2]);
            song.addProperty("lyrics", c[3]);
            song.addProperty("type", c[4]);
            songs.add(song);
        }
        for (String name : new String[]{"twitter", "facebook", "instagram", "youtube"}) {
            links.addProperty(name, "https://www." + name + ".com/artist");
        }
        links.addProperty("web", "https://artist.backend.example/");
        links.addProperty("analytics", "https://artist.backend.example/stats");
        for (int i = 1; i <= 2; i++) {
            JsonObject video = new JsonObject();
            video.addProperty("key_id", "vid" + i);
            video.addProperty("title", "Backstage " + i);
            video.addProperty("content", "Exclusive clip " + i + " from the tour");
            video.addProperty("type", "1");
            videos.add(video);
        }
        JsonObject env = new JsonObject();
        env.addProperty("playlist_url", "https://conf.backend.example/music/playlist.json");
        config.put("soundcloud.json", env);
    }

    /** The music content: playlist.json from the catalogue, <id>.wav a generated tone, <id>.txt the lyrics. */
    static void music(HttpExchange ex, String name) throws IOException {
        String base = "https://conf.backend.example/music/";
        if (name.equals("playlist.json")) {
            JsonArray list = new JsonArray();
            for (JsonObject c : songs) {
                String id = c.get("song_id").getAsString();
                JsonObject song = new JsonObject();
                song.addProperty("song_id", id);
                song.add("title", c.get("title"));
                song.add("album", c.get("album"));
                song.add("type", c.get("type"));
                song.addProperty("url", base + id + ".wav");
                song.addProperty("lyrics", base + id + ".txt");
                song.addProperty("cover", "https://s.backend.example/covers/" + id + ".png");
                song.addProperty("thumbnail", "https://s.backend.example/covers/" + id + "_t.png");
                list.add(song);
            }
            JsonObject r = new JsonObject();
            r.add("songs", list);
            r.add("links", links);
            r.add("videos", GSON.toJsonTree(videos));
            send(ex, 200, r.toString());
            return;
        }
        int n = songs.size();
        for (int i = 0; i < n; i++) {
            String id = songs.get(i).get("song_id").getAsString();
            if (name.equals(id + ".txt")) {
                send(ex, 200, songs.get(i).get("lyrics").getAsString());
                return;
            }
            if (name.equals(id + ".wav")) {
                // one second of a sine tone, 8 kHz mono 16-bit PCM, pitched by the song's place
                int rate = 8000;
                java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + rate * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                wav.put("RIFF".getBytes()).putInt(36 + rate * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                        .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                        .put("data".getBytes()).putInt(rate * 2);
                for (int t = 0; t < rate; t++) {
                    wav.putShort((short) (8000 * Math.sin(2 * Math.PI * (330 + 110 * i) * t / rate)));
                }
                ex.getResponseHeaders().set("Content-Type", "audio/wav");
                ex.sendResponseHeaders(200, wav.capacity());
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(wav.array());
                }
                return;
            }
        }
        send(ex, 404, "{\"code\":404,\"message\":\"no " + name + "\"}");
    }

    static JsonObject member(long id, String name, boolean artist, int credits) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("nickName", name);
        m.addProperty("picture", name == null ? null : "https://s.backend.example/u/" + id + ".png");
        m.addProperty("artist", artist);
        m.addProperty("credits", credits);
        members.put(id, m);
        return m;
    }

    static JsonObject context(String message) {
        JsonObject c = new JsonObject();
        c.addProperty("message", message);
        return c;
    }

    /** A sent comment's or reply's context: one sent with source Articon also names its sticker file as a STICKER macro argument. */
    static JsonObject context(JsonObject req) {
        JsonObject c = context(req.get("message").getAsString());
        if (req.has("source") && req.get("source").getAsString().equals("Articon")) {
            JsonObject sticker = new JsonObject();
            sticker.addProperty("type", "STICKER");
            sticker.add("value", req.get("message"));
            JsonObject arguments = new JsonObject();
            arguments.add("sticker", sticker);
            c.add("macroArguments", arguments);
        }
        return c;
    }

    /** A member as FeedStarUser / FanFeedUser, with the superstars it got on a post when postId > 0. */
    static JsonObject user(long id) {
        JsonObject m = members.get(id);
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("memberAppProfileId", id);
        String name = m == null || m.get("nickName").isJsonNull() ? "Guest" : m.get("nickName").getAsString();
        u.addProperty("displayName", name);
        u.addProperty("portraitUrl", "https://s.backend.example/u/" + id + ".png");
        u.addProperty("userIcon", "https://s.backend.example/u/" + id + ".png");
        boolean artist = m != null && m.get("artist").getAsBoolean();
        u.addProperty("artist", artist);
        u.addProperty("isArtist", artist);
        return u;
    }

    static JsonObject addComment(long postId, long userId, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("postId", postId);
        c.addProperty("commentId", ids.incrementAndGet());
        c.addProperty("userId", userId);
        c.addProperty("createdAt", new org.joda.time.DateTime().toString());
        c.add("context", context(text));
        synchronized (comments) {
            comments.add(c);
        }
        action(postId, c.get("commentId").getAsLong(), 0, 2, userId, 1001, text);
        return c;
    }

    public static void addBoost(long postId, long from, long to, int count, boolean fan) {
        JsonObject b = new JsonObject();
        b.addProperty("postId", postId);
        b.addProperty("fromUserId", from);
        b.addProperty("toUserId", to);
        b.addProperty("count", count);
        b.addProperty("fan", fan);
        synchronized (boosts) {
            boosts.add(b);
        }
        if (!fan) {
            // the action log is the artist posts' boost history
            action(postId, 0, 0, 1, from, to, String.valueOf(count));
        }
    }

    /** A row of the DynamoDB table notzz_action_log: who (me) did action to whom (who). */
    static void action(long postId, long commentId, long replyId, int actionType, long me, long who, String detail) {
        Map<String, JsonObject> item = new LinkedHashMap<>();
        item.put("id", n(ids.incrementAndGet()));
        item.put("notzz_action", n(actionType));
        item.put("account_type", n(0));
        item.put("me_user_id", n(me));
        item.put("who_user_id", n(who));
        item.put("notzz_id", n(postId));
        item.put("comment_id", n(commentId));
        item.put("reply_id", n(replyId));
        item.put("detail", s(detail));
        item.put("is_read", n(0));
        item.put("feed_permission", n(0));
        // when it was done, as the service writes it (GMT+8), which the boost history shows
        item.put("rowversion", s(java.time.LocalDateTime.now(java.time.ZoneId.of("GMT+8")).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        tables.computeIfAbsent("notzz_action_log", k -> new ArrayList<>()).add(item);
    }

    static JsonObject n(long v) {
        JsonObject a = new JsonObject();
        a.addProperty("N", String.valueOf(v));
        return a;
    }

    static JsonObject s(String v) {
        JsonObject a = new JsonObject();
        a.addProperty("S", v);
        return a;
    }

    static int starsOn(long postId, long toUser, boolean fan) {
        int total = 0;
        synchronized (boosts) {
            for (JsonObject b : boosts) {
                if (b.get("postId").getAsLong() == postId && b.get("fan").getAsBoolean() == fan
                        && (toUser < 0 || b.get("toUserId").getAsLong() == toUser)) {
                    total += b.get("count").getAsInt();
                }
            }
        }
        return total;
    }

    // ---------------------------------------------------------------- dispatch

    static void handle(HttpExchange ex) throws IOException {
        // one request per connection: tests restart this server, and a JVM client's kept-alive connection would outlive it
        ex.getResponseHeaders().set("Connection", "close");
        try {
            String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
            String path = ex.getRequestURI().getPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            // A request with an X-Amz-Target header is answered without its SigV4 signature or
            // credentials being checked, where AWS rejects a request whose signature does not
            // verify.
            if (target != null) {
                aws(ex, target, new JsonParser().parse(body(ex)).getAsJsonObject());
            } else if (path.startsWith("/membership_st_v1/")) {
                membership(ex, path);
            } else if (path.startsWith("/feed/v1/")) {
                feed(ex, path.substring("/feed/v1".length()));
            } else if (path.matches("/feed_[a-z]+/v1/superstar")) {
                feedSuperstars(ex);
            } else if (path.equals("/baboon/v1/search")) {
                searchMembers(ex);
            } else if (path.matches("/fanfeed_[a-z]+/v1/.*")) {
                fanFeed(ex, path.substring(path.indexOf("/v1/") + 3));
            } else if (path.startsWith("/EMS/")) {
                ems(ex, path.substring(5));
            } else if (path.startsWith("/music/")) {
                music(ex, path.substring(7));
            } else if (host.startsWith("api.amplitude.")) {
                // Amplitude's upload, a form (v, client, e, upload_time, checksum): each event of e is kept
                for (String kv : body(ex).split("&")) {
                    if (kv.startsWith("e=")) {
                        for (JsonElement e : new JsonParser().parse(URLDecoder.decode(kv.substring(2), "UTF-8")).getAsJsonArray()) {
                            synchronized (trackedEvents) {
                                trackedEvents.add(e.getAsJsonObject());
                            }
                        }
                    }
                }
                // Answers success whatever the client api key and checksum hold, where Amplitude's
                // upload endpoint rejects an api key it does not know.
                send(ex, 200, "success");
            } else if (host.startsWith("regioncheck.")) {
                String lang = ex.getRequestHeaders().getFirst("Accept-Language");
                JsonObject r = new JsonObject();
                r.addProperty("country", lang != null && lang.length() >= 5 ? lang.substring(3, 5).toUpperCase() : "US");
                send(ex, 200, r.toString());
            } else if (String.valueOf(ex.getRequestURI().getQuery()).matches("acl=?")) {
                // an S3 object's access list: read back as the owner's alone, a change is accepted
                send(ex, 200, ex.getRequestMethod().equals("GET") ? "<AccessControlPolicy><Owner><ID>backend</ID></Owner><AccessControlList/></AccessControlPolicy>" : "");
            } else if (ex.getRequestMethod().equals("PUT")) {
                // an upload (S3 object or a storage link): kept by name, answered with its MD5 as ETag
                byte[] data = bytes(ex);
                // Chunk signatures are dropped unchecked, where S3 verifies each chunk's signature
                // against the seed signature and fails the upload on a mismatch.
                if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(ex.getRequestHeaders().getFirst("x-amz-content-sha256"))) {
                    data = unchunk(data);
                }
                // Any PUT is stored with no authorization and no Content-MD5 comparison; S3
                // refuses an unsigned or unpermitted PUT with 403, and a body that does not match
                // its Content-MD5 header with BadDigest.
                uploads.put(host + path, data);
                StringBuilder md5 = new StringBuilder();
                for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                    md5.append(String.format("%02x", b));
                }
                ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
                send(ex, 200, "");
            } else if (path.matches(".*\\.(png|jpg|jpeg)") && ex.getRequestMethod().equals("GET")) {
                image(ex, host + path);
            } else if (path.matches("/feed/(resource/storage|video|photo|emoji)")) {
                webFeed(ex, path.substring("/feed/".length()));
            } else if (path.matches("/members/v1/apps/[^/]+/subscription")) {
                // the store purchase behind a subscription cannot be verified here: it stays unpaid
                send(ex, 402, "{\"error\":\"subscription not verified\"}");
            } else if (config.containsKey(path.substring(path.lastIndexOf('/') + 1))) {
                send(ex, 200, config.get(path.substring(path.lastIndexOf('/') + 1)).toString());
            } else {
                send(ex, 404, "{\"code\":404,\"message\":\"no " + path + "\"}");
            }
        } catch (RuntimeException | java.security.GeneralSecurityException e) {
            send(ex, 400, "{\"code\":400,\"message\":\"" + e + "\"}");
        }
    }

    /** An uploaded image as it was put (a /media/ resource URL reads its /upload/ link), else a 64x64 picture in a colour drawn from its name. */
    static void image(HttpExchange ex, String name) throws IOException {
        byte[] data = uploads.get(name.replace("/media/", "/upload/"));
        if (data == null) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(name.hashCode() & 0xffffff));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            data = out.toByteArray();
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(bytes(ex), StandardCharsets.UTF_8);
    }

    static byte[] bytes(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) {
            out.write(buf, 0, r);
        }
        return out.toByteArray();
    }

    /** The bytes of an S3 body sent aws-chunked ("<hex size>;chunk-signature=...\r\n<bytes>\r\n", ending with size 0). */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0, size = -1; i < body.length && size != 0; ) {
            int eol = i;
            while (body[eol] != '\r') {
                eol++;
            }
            size = Integer.parseInt(new String(body, i, eol - i, StandardCharsets.US_ASCII).split(";")[0], 16);
            out.write(body, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    /** A CryptoUtil-encoded value (header, query or form value), URL-encoded or not. */
    static String decoded(String value) throws IOException {
        if (value == null) {
            return null;
        }
        return CryptoUtil.decrypt(value.contains("%") ? URLDecoder.decode(value.replace("+", "%2B"), "UTF-8") : value);
    }

    static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    static int intParam(Map<String, String> q, String name, int dflt) {
        return q.containsKey(name) ? Integer.parseInt(q.get(name)) : dflt;
    }

    /**
     * The member of the request's bearer ticket: 0 for a guest ("Bearer 0" or none), -1 for a ticket
     * that is unknown or expired.
     */
    static long caller(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "0" : auth.replaceFirst("^Bearer ", "").trim();
        if (token.equals("0") || token.isEmpty()) {
            return 0;
        }
        Object[] t = tickets.get(token);
        if (t == null || (Long) t[1] < System.currentTimeMillis()) {
            return -1;
        }
        return (Long) t[0];
    }

    static JsonObject page(List<JsonObject> all, Map<String, String> q) {
        int start = intParam(q, "startIndex", intParam(q, "start", 0));
        int limit = intParam(q, "limit", 20);
        JsonArray data = new JsonArray();
        for (int i = start; i < all.size() && i < start + limit; i++) {
            data.add(all.get(i));
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.add("data", data);
        return r;
    }

    static JsonObject data(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.add("data", data);
        return r;
    }

    // ---------------------------------------------------------------- membership

    static void membership(HttpExchange ex, String path) throws IOException {
        if (path.equals("/membership_st_v1/st") && ex.getRequestMethod().equals("POST")) {
            JsonObject req = new JsonParser().parse(body(ex)).getAsJsonObject();
            String password = req.has("password") ? req.get("password").getAsString() : null;
            if (password != null && password.startsWith("revoked")) {
                send(ex, 401, "{\"status\":401,\"error\":\"Unauthorized\",\"message\":\"token refused\"}");
                return;
            }
            long id = 0;
            if (password != null) {
                id = (req.get("idProvider").getAsLong() + 1) * 1_000_000L + (password.hashCode() & 0xfffff);
                if (!members.containsKey(id)) {
                    member(id, null, false, 0);
                }
            }
            String token = "st-" + UUID.randomUUID();
            tickets.put(token, new Object[]{id, System.currentTimeMillis() + TICKET_SECONDS * 1000});
            JsonObject t = new JsonObject();
            t.addProperty("serviceTicket", token);
            t.addProperty("expiresIn", TICKET_SECONDS);
            if (id > 0) {
                t.addProperty("memberAppProfileId", id);
                t.addProperty("memberId", String.valueOf(id));
                t.add("nickName", members.get(id).get("nickName"));
                t.add("picture", members.get(id).get("picture"));
            }
            send(ex, 200, t.toString());
        } else if (path.equals("/membership_st_v1/st/migration") && ex.getRequestMethod().equals("POST")) {
            JsonObject req = new JsonParser().parse(body(ex)).getAsJsonObject();
            migrations.add(str(req, "packageName") + ":" + str(req, "oldAccount"));
            send(ex, 204, "");
        } else if (path.equals("/membership_st_v1/st/migrationStatus")) {
            Map<String, String> q = query(ex);
            boolean moved = migrations.contains(q.get("packageName") + ":" + q.get("oldAccount"));
            send(ex, moved ? 200 : 404, moved ? "{\"progress\":100}" : "{\"status\":404}");
        } else if (path.equals("/membership_st_v1/me/uploadlinks")) {
            long me = caller(ex);
            if (me <= 0) {
                send(ex, 401, "{\"status\":401,\"error\":\"Unauthorized\"}");
                return;
            }
            JsonObject r = new JsonObject();
            r.addProperty("uploadLink", "https://s.backend.example/upload/avatar-" + me + "-" + UUID.randomUUID() + ".png");
            r.addProperty("uploadRequiredHeaders", "Content-Type,Content-MD5");
            send(ex, 200, r.toString());
        } else if (path.equals("/membership_st_v1/me")) {
            long me = caller(ex);
            if (me <= 0) {
                send(ex, 401, "{\"status\":401,\"error\":\"Unauthorized\"}");
                return;
            }
            JsonObject m = members.get(me);
            if (ex.getRequestMethod().equals("PUT")) {
                JsonObject req = new JsonParser().parse(body(ex)).getAsJsonObject();
                for (String k : new String[]{"nickName", "picture"}) {
                    if (req.has(k)) {
                        m.add(k, req.get(k));
                    }
                }
            }
            send(ex, 200, m.toString());
        } else {
            send(ex, 404, "{\"status\":404}");
        }
    }

    // ---------------------------------------------------------------- artist feed

    static final Pattern POST = Pattern.compile("/posts/(\\d+)(/(comments|starUserComments|starUsers)(/(\\d+)(/replies)?)?)?");

    static JsonObject commentJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        long postId = c.get("postId").getAsLong();
        JsonObject author = user(c.get("userId").getAsLong());
        author.addProperty("superstarCount", starsOn(postId, c.get("userId").getAsLong(), false));
        o.add("author", author);
        int count = 0;
        synchronized (replies) {
            for (JsonObject r : replies) {
                count += r.get("commentId").equals(c.get("commentId")) ? 1 : 0;
            }
        }
        o.addProperty("replyCount", count);
        return o;
    }

    static void feed(HttpExchange ex, String path) throws IOException {
        long me = caller(ex);
        if (me < 0) {
            send(ex, 401, "{\"code\":401,\"message\":\"ticket expired\"}");
            return;
        }
        Map<String, String> q = query(ex);
        if (path.equals("/posts")) {
            List<JsonObject> all = new ArrayList<>();
            for (int i = posts.size() - 1; i >= 0; i--) {
                all.add(postView(posts.get(i), me));
            }
            send(ex, 200, page(all, q).toString());
            return;
        }
        if (path.equals("/me/boosts")) {
            JsonObject map = new JsonObject();
            for (String id : q.getOrDefault("postIds", "").split(",")) {
                if (!id.isEmpty()) {
                    int given = 0;
                    synchronized (boosts) {
                        for (JsonObject b : boosts) {
                            given += b.get("postId").getAsString().equals(id) && b.get("fromUserId").getAsLong() == me
                                    && !b.get("fan").getAsBoolean() ? b.get("count").getAsInt() : 0;
                        }
                    }
                    JsonObject fb = new JsonObject();
                    fb.addProperty("postId", Long.parseLong(id));
                    fb.addProperty("superstarCount", given);
                    map.add(id, fb);
                }
            }
            send(ex, 200, data(map).toString());
            return;
        }
        Matcher m = POST.matcher(path);
        if (!m.matches()) {
            send(ex, 404, "{\"code\":404}");
            return;
        }
        long postId = Long.parseLong(m.group(1));
        String sub = m.group(3);
        if (sub == null) {
            for (JsonObject p : posts) {
                if (p.get("postId").getAsLong() == postId) {
                    send(ex, 200, data(postView(p, me)).toString());
                    return;
                }
            }
            send(ex, 404, "{\"code\":404,\"message\":\"no post\"}");
        } else if (sub.equals("comments") && m.group(5) == null) {
            if (ex.getRequestMethod().equals("POST")) {
                if (me == 0) {
                    send(ex, 403, "{\"code\":403,\"message\":\"login first\"}");
                    return;
                }
                JsonObject req = new JsonParser().parse(body(ex)).getAsJsonObject();
                JsonObject c = addComment(postId, me, req.get("message").getAsString());
                c.add("context", context(req));
                send(ex, 200, data(commentJson(c)).toString());
                return;
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : postComments(postId)) {
                list.add(0, commentJson(c));
            }
            send(ex, 200, page(list, q).toString());
        } else if (sub.equals("comments") && m.group(6) == null) {
            for (JsonObject c : postComments(postId)) {
                if (c.get("commentId").getAsString().equals(m.group(5))) {
                    send(ex, 200, data(commentJson(c)).toString());
                    return;
                }
            }
            send(ex, 404, "{\"code\":404,\"message\":\"no comment\"}");
        } else if (sub.equals("comments")) {
            long commentId = Long.parseLong(m.group(5));
            if (ex.getRequestMethod().equals("POST")) {
                JsonObject req = new JsonParser().parse(body(ex)).getAsJsonObject();
                JsonObject r = new JsonObject();
                r.addProperty("postId", postId);
                r.addProperty("commentId", commentId);
                r.addProperty("replyId", ids.incrementAndGet());
                r.addProperty("createdAt", new org.joda.time.DateTime().toString());
                r.add("author", user(me));
                r.add("context", context(req));
                synchronized (replies) {
                    replies.add(r);
                }
                send(ex, 200, data(r).toString());
                return;
            }
            List<JsonObject> list = new ArrayList<>();
            synchronized (replies) {
                for (JsonObject r : replies) {
                    if (r.get("commentId").getAsLong() == commentId) {
                        list.add(r);
                    }
                }
            }
            send(ex, 200, page(list, q).toString());
        } else {
            // star users of the post, most superstars first; starUserComments gives each one's latest comment
            Map<Long, Integer> stars = new LinkedHashMap<>();
            synchronized (boosts) {
                for (JsonObject b : boosts) {
                    if (b.get("postId").getAsLong() == postId && !b.get("fan").getAsBoolean()) {
                        stars.merge(b.get("toUserId").getAsLong(), b.get("count").getAsInt(), Integer::sum);
                    }
                }
            }
            List<Long> order = new ArrayList<>(stars.keySet());
            order.sort(Comparator.comparing(stars::get).reversed());
            List<JsonObject> list = new ArrayList<>();
            String name = q.get("displayName");
            for (long uid : order) {
                JsonObject u = user(uid);
                u.addProperty("superstarCount", stars.get(uid));
                u.addProperty("postId", postId);
                if (name != null && !u.get("displayName").getAsString().toLowerCase().contains(name.toLowerCase())) {
                    continue;
                }
                if (sub.equals("starUsers")) {
                    list.add(u);
                } else {
                    JsonObject latest = null;
                    for (JsonObject c : postComments(postId)) {
                        latest = c.get("userId").getAsLong() == uid ? c : latest;
                    }
                    if (latest != null) {
                        list.add(commentJson(latest));
                    }
                }
            }
            send(ex, 200, page(list, q).toString());
        }
    }

    /** The members whose nickname holds the pattern (any case), limit of them from offset: the @mention search. */
    static void searchMembers(HttpExchange ex) throws IOException {
        if (caller(ex) < 0) {
            send(ex, 401, "{\"code\":401,\"message\":\"ticket expired\"}");
            return;
        }
        JsonObject req = new JsonParser().parse(body(ex)).getAsJsonObject();
        String pattern = String.valueOf(str(req, "pattern")).toLowerCase();
        int offset = Integer.parseInt(str(req, "offset"));
        int limit = Integer.parseInt(str(req, "limit"));
        List<Long> ids = new ArrayList<>(members.keySet());
        ids.sort(null);
        JsonArray results = new JsonArray();
        int found = 0;
        for (long id : ids) {
            String name = str(members.get(id), "nickName");
            if (name != null && name.toLowerCase().contains(pattern) && found++ >= offset && results.size() < limit) {
                JsonObject u = user(id);
                u.add("forumId", req.get("forumId"));
                u.addProperty("isSuperfan", false);
                results.add(u);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("message", "ok");
        r.addProperty("numFound", found);
        r.add("results", results);
        r.add("searchQuery", req);
        send(ex, 200, r.toString());
    }

    /** The superstar ranking of artist posts: feedIds is a JSON array, rankCount users each. */
    static void feedSuperstars(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        JsonArray r = new JsonArray();
        for (JsonElement id : new JsonParser().parse(q.getOrDefault("feedIds", "[]")).getAsJsonArray()) {
            long postId = id.getAsLong();
            Map<Long, Integer> stars = new LinkedHashMap<>();
            synchronized (boosts) {
                for (JsonObject b : boosts) {
                    if (b.get("postId").getAsLong() == postId && !b.get("fan").getAsBoolean()) {
                        stars.merge(b.get("toUserId").getAsLong(), b.get("count").getAsInt(), Integer::sum);
                    }
                }
            }
            List<Long> order = new ArrayList<>(stars.keySet());
            order.sort(Comparator.comparing(stars::get).reversed());
            JsonArray list = new JsonArray();
            for (int i = 0; i < order.size() && i < intParam(q, "rankCount", 1); i++) {
                JsonObject u = user(order.get(i));
                JsonObject e = new JsonObject();
                e.addProperty("userId", order.get(i));
                e.add("nickName", u.get("displayName"));
                e.add("userIcon", u.get("userIcon"));
                e.addProperty("superstar", stars.get(order.get(i)));
                for (JsonObject c : postComments(postId)) {
                    if (c.get("userId").getAsLong() == order.get(i)) {
                        e.add("lastCommentId", c.get("commentId"));
                    }
                }
                list.add(e);
            }
            JsonObject f = new JsonObject();
            f.addProperty("feedId", postId);
            f.add("superstarList", list);
            r.add(f);
        }
        send(ex, 200, r.toString());
    }

    /**
     * A post as the feed API returns it: counts, its star users (most superstars first, each with
     * its latest comment id), its five newest comments and the caller's own boosts (me.boosted).
     */
    static JsonObject postView(JsonObject post, long me) {
        JsonObject p = post.deepCopy();
        long id = p.get("postId").getAsLong();
        List<JsonObject> list = postComments(id);
        int replyCount = 0;
        synchronized (replies) {
            for (JsonObject r : replies) {
                replyCount += r.get("postId").getAsLong() == id ? 1 : 0;
            }
        }
        p.addProperty("superstarCount", starsOn(id, -1, false));
        p.addProperty("commentCount", list.size());
        p.addProperty("replyCount", replyCount);
        p.addProperty("engagementCount", list.size() + replyCount);
        Map<Long, Integer> stars = new LinkedHashMap<>();
        int mine = 0;
        synchronized (boosts) {
            for (JsonObject b : boosts) {
                if (b.get("postId").getAsLong() == id && !b.get("fan").getAsBoolean()) {
                    stars.merge(b.get("toUserId").getAsLong(), b.get("count").getAsInt(), Integer::sum);
                    mine += b.get("fromUserId").getAsLong() == me ? b.get("count").getAsInt() : 0;
                }
            }
        }
        List<Long> order = new ArrayList<>(stars.keySet());
        order.sort(Comparator.comparing(stars::get).reversed());
        JsonArray starUsers = new JsonArray();
        for (long uid : order) {
            JsonObject u = user(uid);
            u.addProperty("superstarCount", stars.get(uid));
            u.addProperty("postId", id);
            for (JsonObject c : list) {
                if (c.get("userId").getAsLong() == uid) {
                    u.add("latestCommentId", c.get("commentId"));
                }
            }
            starUsers.add(u);
        }
        p.add("starUsers", starUsers);
        JsonArray top = new JsonArray();
        for (int i = list.size() - 1; i >= 0 && top.size() < 5; i--) {
            top.add(commentJson(list.get(i)));
        }
        p.add("topComments", top);
        JsonObject mePart = new JsonObject();
        mePart.addProperty("boosted", mine);
        p.add("me", mePart);
        return p;
    }

    static List<JsonObject> postComments(long postId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (comments) {
            for (JsonObject c : comments) {
                if (c.get("postId").getAsLong() == postId) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- fan feed (positions count from 1)

    static final Pattern FAN = Pattern.compile(
            "/posts/(\\d+)(?:/comments/(\\d+)(?:/replies/(\\d+))?)?(/(?:comments|replies|stats|owner|hide|block|superstars))?");

    static JsonObject fanPost(long id, long userId, String article, String metadata) {
        JsonObject p = new JsonObject();
        p.addProperty("postId", id);
        p.addProperty("userId", userId);
        p.add("content", content(new JsonParser().parse("{\"type\":" + (metadata == null ? 0 : 1) + "}").getAsJsonObject(), article, metadata));
        p.addProperty("createTime", System.currentTimeMillis());
        synchronized (fanPosts) {
            fanPosts.add(p);
        }
        return p;
    }

    static JsonObject content(JsonObject c, String article, String metadata) {
        c.addProperty("article", article);
        c.addProperty("metadata", metadata);
        return c;
    }

    /** A member as FanFeedUser with the superstars it got on the fan post. */
    static JsonObject fanUser(long id, long postId) {
        JsonObject u = user(id);
        u.addProperty("isSuperfan", false);
        u.addProperty("superstarCount", starsOn(postId, id, true));
        return u;
    }

    static JsonObject fanPostJson(JsonObject p) {
        long id = p.get("postId").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("postId", id);
        o.add("user", fanUser(p.get("userId").getAsLong(), id));
        o.add("content", p.get("content"));
        o.addProperty("sharingLink", "https://backend.example/fanfeed/" + id);
        o.addProperty("deepLink", "quarador.android.a601nikitamirzani://fanfeed?postId=" + id);
        o.addProperty("superstarCount", starsOn(id, -1, true));
        o.addProperty("commentCount", children(fanComments, "postId", id).size());
        o.add("createTime", p.get("createTime"));
        return o;
    }

    static JsonObject fanCommentJson(JsonObject c, long me) {
        JsonObject o = c.deepCopy();
        long postId = c.get("postId").getAsLong();
        long author = c.get("userId").getAsLong();
        o.add("user", fanUser(author, postId));
        List<JsonObject> rs = children(fanReplies, "commentId", c.get("commentId").getAsLong());
        JsonObject meta = new JsonObject();
        meta.addProperty("replyCount", rs.size());
        JsonArray top = new JsonArray();
        for (int i = 0; i < rs.size() && i < 2; i++) {
            top.add(fanReplyJson(rs.get(i)));
        }
        meta.add("topReplies", top);
        meta.addProperty("selfSuperstarCount", author == me ? starsOn(postId, me, true) : 0);
        o.add("meta", meta);
        return o;
    }

    static JsonObject fanReplyJson(JsonObject r) {
        JsonObject o = r.deepCopy();
        o.add("user", fanUser(r.get("userId").getAsLong(), r.get("postId").getAsLong()));
        return o;
    }

    /** The rows of list whose field equals id, oldest first, without the ones the caller reported or deleted. */
    static List<JsonObject> children(List<JsonObject> list, String field, long id) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (list) {
            for (JsonObject o : list) {
                if (o.get(field).getAsLong() == id && !o.has("deleted")) {
                    found.add(o);
                }
            }
        }
        return found;
    }

    static JsonObject find(List<JsonObject> list, String field, long id) {
        List<JsonObject> found = children(list, field, id);
        return found.isEmpty() ? null : found.get(0);
    }

    static JsonArray fanPage(List<JsonObject> all, Map<String, String> q, java.util.function.Function<JsonObject, JsonObject> render) {
        int start = Math.max(1, intParam(q, "start", 1));
        int limit = intParam(q, "limit", 20);
        JsonArray data = new JsonArray();
        for (int i = start - 1; i < all.size() && i < start - 1 + limit; i++) {
            data.add(render.apply(all.get(i)));
        }
        return data;
    }

    /** The superstar bar of a fan post: one entry per boosted user, most superstars first, at most rankCount. */
    static JsonObject bar(long postId, int rankCount, String name, long onlyUser) {
        Map<Long, Integer> stars = new LinkedHashMap<>();
        synchronized (boosts) {
            for (JsonObject b : boosts) {
                if (b.get("postId").getAsLong() == postId && b.get("fan").getAsBoolean()) {
                    stars.merge(b.get("toUserId").getAsLong(), b.get("count").getAsInt(), Integer::sum);
                }
            }
        }
        List<Long> order = new ArrayList<>(stars.keySet());
        order.sort(Comparator.comparing(stars::get).reversed());
        JsonArray list = new JsonArray();
        for (long uid : order) {
            JsonObject u = user(uid);
            if ((onlyUser > 0 && uid != onlyUser) || list.size() >= rankCount
                    || (name != null && !u.get("displayName").getAsString().toLowerCase().contains(name.toLowerCase()))) {
                continue;
            }
            JsonObject e = new JsonObject();
            e.addProperty("memberAppProfileId", uid);
            e.addProperty("superstar", stars.get(uid));
            e.add("nickName", u.get("displayName"));
            e.add("userIcon", u.get("userIcon"));
            e.addProperty("superfan", false);
            JsonObject latest = null;
            for (JsonObject c : children(fanComments, "postId", postId)) {
                latest = c.get("userId").getAsLong() == uid ? c : latest;
            }
            if (latest != null) {
                e.add("lastCommentId", latest.get("commentId"));
            }
            list.add(e);
        }
        if (onlyUser > 0 && list.size() == 0) {
            JsonObject e = new JsonObject();
            e.addProperty("memberAppProfileId", onlyUser);
            e.addProperty("superstar", 0);
            list.add(e);
        }
        JsonObject r = new JsonObject();
        r.addProperty("postId", postId);
        r.add("superstarList", list);
        return r;
    }

    static int quota(long me) {
        int used = 0;
        synchronized (fanPosts) {
            for (JsonObject p : fanPosts) {
                used += p.get("userId").getAsLong() == me && !p.has("deleted") ? 1 : 0;
            }
        }
        return Math.max(0, FAN_POST_QUOTA - used);
    }

    static void fanFeed(HttpExchange ex, String path) throws IOException {
        long me = caller(ex);
        if (me < 0) {
            send(ex, 401, "{\"code\":401,\"message\":\"ticket expired\"}");
            return;
        }
        String method = ex.getRequestMethod();
        Map<String, String> q = query(ex);
        List<Long> hidden = blocks.computeIfAbsent(me, k -> new ArrayList<>());
        if (me == 0 && !method.equals("GET")) {
            send(ex, 403, "{\"error\":403,\"message\":\"login first\"}");
            return;
        }
        if (path.equals("/posts") && method.equals("POST")) {
            if (quota(me) <= 0) {
                send(ex, 403, "{\"error\":403,\"message\":\"no post quota left\"}");
                return;
            }
            JsonObject req = new JsonParser().parse(body(ex)).getAsJsonObject();
            JsonObject p = fanPost(ids.incrementAndGet(), me, str(req, "article"), str(req, "metadata"));
            p.getAsJsonObject("content").add("type", req.get("type"));
            send(ex, 200, fanPostJson(p).toString());
        } else if (path.equals("/posts")) {
            List<JsonObject> list = new ArrayList<>();
            long userId = q.containsKey("userId") ? Long.parseLong(q.get("userId")) : 0;
            List<JsonObject> all;
            synchronized (fanPosts) {
                all = new ArrayList<>(fanPosts);
            }
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject p = all.get(i);
                if (!p.has("deleted") && !hidden.contains(p.get("postId").getAsLong())
                        && (userId == 0 || p.get("userId").getAsLong() == userId)) {
                    list.add(p);
                }
            }
            send(ex, 200, fanPage(list, q, BackendServer::fanPostJson).toString());
        } else if (path.equals("/posts/hidden") && method.equals("DELETE")) {
            hidden.clear();
            send(ex, 204, "");
        } else if (path.equals("/quota")) {
            JsonObject r = new JsonObject();
            r.addProperty("remain", quota(me));
            send(ex, 200, r.toString());
        } else if (path.equals("/resources/storage")) {
            String name = UUID.randomUUID() + "." + q.getOrDefault("format", "jpg");
            JsonObject r = new JsonObject();
            r.addProperty("uploadUrl", "https://s.backend.example/upload/" + name);
            r.addProperty("resourceUrl", "https://s.backend.example/media/" + name);
            send(ex, 200, r.toString());
        } else if (path.equals("/superstars/top")) {
            JsonArray r = new JsonArray();
            for (JsonObject p : children(fanPosts, "userId", me)) {
                r.add(bar(p.get("postId").getAsLong(), 3, null, 0));
            }
            send(ex, 200, r.toString());
        } else if (path.equals("/superstars/bars")) {
            JsonArray r = new JsonArray();
            for (String key : q.getOrDefault("keys", "").replace("\"", "").split(",")) {
                if (key.contains("-")) {
                    String[] pu = key.split("-");
                    r.add(bar(Long.parseLong(pu[0].trim()), Integer.MAX_VALUE, null, Long.parseLong(pu[1].trim())));
                }
            }
            send(ex, 200, r.toString());
        } else if (path.equals("/superstars")) {
            JsonArray r = new JsonArray();
            for (String id : q.getOrDefault("postIds", "").split(",")) {
                if (!id.isEmpty()) {
                    r.add(bar(Long.parseLong(id), intParam(q, "rankCount", 3), q.get("name"), 0));
                }
            }
            send(ex, 200, r.toString());
        } else {
            fanItem(ex, path, method, q, me, hidden);
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** One post, comment or reply, its lists and its actions. */
    static void fanItem(HttpExchange ex, String path, String method, Map<String, String> q, long me, List<Long> hidden) throws IOException {
        Matcher m = FAN.matcher(path);
        JsonObject post = m.matches() ? find(fanPosts, "postId", Long.parseLong(m.group(1))) : null;
        if (post == null) {
            send(ex, 404, "{\"error\":140001,\"message\":\"post does not exist\"}");
            return;
        }
        long postId = post.get("postId").getAsLong();
        JsonObject comment = m.group(2) == null ? null : find(children(fanComments, "postId", postId), "commentId", Long.parseLong(m.group(2)));
        JsonObject reply = m.group(3) == null || comment == null ? null
                : find(children(fanReplies, "commentId", comment.get("commentId").getAsLong()), "replyId", Long.parseLong(m.group(3)));
        if ((m.group(2) != null && comment == null) || (m.group(3) != null && reply == null)) {
            send(ex, 404, "{\"error\":140002,\"message\":\"comment or reply does not exist\"}");
            return;
        }
        JsonObject item = reply != null ? reply : comment != null ? comment : post;
        String sub = m.group(4) == null ? "" : m.group(4);
        if (sub.equals("/block")) {
            hidden.add(item.get(reply != null ? "replyId" : comment != null ? "commentId" : "postId").getAsLong());
            send(ex, 204, "");
        } else if (sub.equals("/hide")) {
            hidden.add(postId);
            send(ex, 204, "");
        } else if (sub.isEmpty() && method.equals("DELETE")) {
            if (item.get("userId").getAsLong() != me) {
                send(ex, 403, "{\"error\":403,\"message\":\"not the owner\"}");
                return;
            }
            item.addProperty("deleted", true);
            send(ex, 204, "");
        } else if (sub.isEmpty()) {
            send(ex, 200, (comment == null ? fanPostJson(post) : reply == null ? fanCommentJson(comment, me) : fanReplyJson(reply)).toString());
        } else if (sub.equals("/stats")) {
            JsonObject r = fanPostJson(post);
            JsonObject stats = new JsonObject();
            stats.add("postId", r.get("postId"));
            stats.add("superstarCount", r.get("superstarCount"));
            stats.add("commentCount", r.get("commentCount"));
            send(ex, 200, stats.toString());
        } else if (sub.equals("/owner")) {
            send(ex, 200, fanUser(post.get("userId").getAsLong(), postId).toString());
        } else if (sub.equals("/superstars")) {
            JsonObject req = new JsonParser().parse(body(ex)).getAsJsonObject();
            int count = req.get("superstarCount").getAsInt();
            JsonObject member = members.get(me);
            int credits = member.get("credits").getAsInt();
            int required = count * CREDITS_PER_STAR;
            JsonObject r = new JsonObject();
            if (credits < required) {
                r.addProperty("superStarCount", 0);
                r.addProperty("lackStar", required - credits);
                r.addProperty("remainingStar", credits);
            } else {
                member.addProperty("credits", credits - required);
                addBoost(postId, me, req.get("targetUserId").getAsLong(), count, true);
                r.addProperty("superStarCount", count);
                r.addProperty("lackStar", 0);
                r.addProperty("remainingStar", credits - required);
            }
            send(ex, 200, r.toString());
        } else if (sub.equals("/comments") && method.equals("POST")) {
            JsonObject req = new JsonParser().parse(body(ex)).getAsJsonObject();
            JsonObject c = fanComment(post, me, content(typeOf(req), str(req, "article"), str(req, "metadata")));
            send(ex, 200, fanCommentJson(c, me).toString());
        } else if (sub.equals("/comments")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : children(fanComments, "postId", postId)) {
                if (!hidden.contains(c.get("commentId").getAsLong())) {
                    list.add(0, c);
                }
            }
            JsonObject r = new JsonObject();
            r.add("commentList", fanPage(list, q, c -> fanCommentJson(c, me)));
            JsonArray top = new JsonArray();
            for (JsonElement e : bar(postId, 5, null, 0).getAsJsonArray("superstarList")) {
                JsonElement last = e.getAsJsonObject().get("lastCommentId");
                JsonObject c = last == null ? null : find(fanComments, "commentId", last.getAsLong());
                if (c != null) {
                    top.add(fanCommentJson(c, me));
                }
            }
            r.add("topFanComments", top);
            send(ex, 200, r.toString());
        } else if (sub.equals("/replies") && method.equals("POST")) {
            JsonObject req = new JsonParser().parse(body(ex)).getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("postId", postId);
            r.add("commentId", comment.get("commentId"));
            r.addProperty("replyId", ids.incrementAndGet());
            r.addProperty("userId", me);
            r.add("content", content(typeOf(req), str(req, "article"), str(req, "metadata")));
            r.addProperty("createTime", System.currentTimeMillis());
            synchronized (fanReplies) {
                fanReplies.add(r);
            }
            action(postId, comment.get("commentId").getAsLong(), r.get("replyId").getAsLong(), 3, me,
                    comment.get("userId").getAsLong(), str(req, "article"));
            send(ex, 200, fanReplyJson(r).toString());
        } else if (sub.equals("/replies")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : children(fanReplies, "commentId", comment.get("commentId").getAsLong())) {
                if (!hidden.contains(r.get("replyId").getAsLong())) {
                    list.add(r);
                }
            }
            JsonObject r = new JsonObject();
            r.add("replyList", fanPage(list, q, BackendServer::fanReplyJson));
            send(ex, 200, r.toString());
        } else {
            send(ex, 404, "{\"code\":404}");
        }
    }

    static JsonObject fanComment(JsonObject post, long userId, JsonObject content) {
        JsonObject c = new JsonObject();
        c.add("postId", post.get("postId"));
        c.addProperty("commentId", ids.incrementAndGet());
        c.addProperty("userId", userId);
        c.add("content", content);
        c.addProperty("createTime", System.currentTimeMillis());
        synchronized (fanComments) {
            fanComments.add(c);
        }
        action(post.get("postId").getAsLong(), c.get("commentId").getAsLong(), 0, 2, userId, post.get("userId").getAsLong(),
                content.get("article").getAsString());
        return c;
    }

    static JsonObject typeOf(JsonObject req) {
        JsonObject c = new JsonObject();
        c.addProperty("type", req.has("type") && !req.get("type").isJsonNull() ? req.get("type").getAsInt() : 0);
        return c;
    }

    // ---------------------------------------------------------------- web feed (artist uploads)

    /**
     * resource/storage gives the link a video is PUT to; video, photo and emoji publish an artist
     * post. Headers and values are CryptoUtil-encoded; the reply too, with error_code -1 for done.
     */
    static void webFeed(HttpExchange ex, String op) throws IOException {
        JsonObject m = emsMember(decoded(ex.getRequestHeaders().getFirst("account")), false);
        JsonObject r = new JsonObject();
        if (op.equals("resource/storage")) {
            String raw = ex.getRequestURI().getRawQuery();
            JsonObject res = new JsonParser().parse(decoded(raw.substring(raw.indexOf('=') + 1))).getAsJsonObject();
            JsonObject meta = res.has("metadata") ? res.getAsJsonObject("metadata") : new JsonObject();
            meta.addProperty("res_link", "https://s.backend.example/upload/" + UUID.randomUUID() + "."
                    + (meta.has("res_format") ? meta.get("res_format").getAsString() : "bin"));
            res.add("metadata", meta);
            r.add("res", res);
            send(ex, 200, CryptoUtil.encrypt(r.toString()));
            return;
        }
        if (m == null || !m.get("artist").getAsBoolean()) {
            r.addProperty("error_code", 3);
            r.addProperty("error_msg", "only the artist posts");
            send(ex, 200, CryptoUtil.encrypt(r.toString()));
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String kv : body(ex).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), decoded(kv.substring(i + 1)));
            }
        }
        String link = form.containsKey("res")
                ? new JsonParser().parse(form.get("res")).getAsJsonObject().getAsJsonObject("metadata").get("res_link").getAsString()
                : form.get("link");
        JsonObject p = new JsonObject();
        p.addProperty("postId", ids.incrementAndGet());
        p.addProperty("postType", op.equals("video") ? "VIDEO" : "IMAGE");
        p.addProperty("postStatus", "DONE");
        p.addProperty("createdAt", new org.joda.time.DateTime().toString());
        p.add("context", context(form.getOrDefault("article", "")));
        if (form.containsKey("deep_link")) {
            p.addProperty("deepLink", form.get("deep_link"));
        }
        JsonObject media = new JsonObject();
        if (op.equals("video")) {
            // the feed shows a video by its thumbnail, a picture made here as for the seeded videos
            media.addProperty("mediaUrl", link);
            media.addProperty("mediaPhotoThumbnailUrl", link.substring(0, link.lastIndexOf('.')) + "_t.png");
        } else {
            // a sticker comes as its file name: the feed reads it from the stickers' address
            media.addProperty("mediaPhotoUrl", link.startsWith("http") ? link : "https://s.backend.example/articon/" + link);
        }
        p.add("multimedia", media);
        p.add("author", user(m.get("id").getAsLong()));
        posts.add(p);
        r.addProperty("error_code", -1);
        r.add("post_id", p.get("postId"));
        send(ex, 200, CryptoUtil.encrypt(r.toString()));
    }

    // ---------------------------------------------------------------- EMS (CryptoUtil form posts)

    static Map<String, String> emsForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String kv : body(ex).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                form.put(CryptoUtil.decrypt(URLDecoder.decode(kv.substring(0, i), "UTF-8")),
                        CryptoUtil.decrypt(URLDecoder.decode(kv.substring(i + 1), "UTF-8")));
            }
        }
        return form;
    }

    /** The member of an EMS "account" (its id, or the account name it subscribed with); subs makes one. */
    static JsonObject emsMember(String account, boolean create) {
        if (account == null) {
            return null;
        }
        if (account.matches("\\d+") && members.containsKey(Long.parseLong(account))) {
            return members.get(Long.parseLong(account));
        }
        for (JsonObject m : members.values()) {
            if (m.has("account") && m.get("account").getAsString().equals(account)) {
                return m;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject m = member(ids.incrementAndGet(), null, false, 0);
        m.addProperty("account", account);
        return m;
    }

    static void ems(HttpExchange ex, String op) throws IOException {
        Map<String, String> form = emsForm(ex);
        JsonObject r = new JsonObject();
        if (op.equals("app_product")) {
            JsonArray products = new JsonArray();
            int[][] packs = {{1, 100, 199}, {2, 550, 999}, {3, 1200, 1999}};
            for (int[] pack : packs) {
                JsonObject o = new JsonObject();
                o.addProperty("product_id", form.get("packagename") + ".credit" + pack[0]);
                o.addProperty("description", pack[1] + " credits");
                o.addProperty("price_usd", String.format(java.util.Locale.US, "%.2f", pack[2] / 100.0));
                o.addProperty("hearts", pack[1]);
                products.add(o);
            }
            send(ex, 200, CryptoUtil.encrypt(products.toString()));
            return;
        }
        JsonObject m = emsMember(form.get("account"), op.equals("subs") || op.equals("fbu"));
        if (m == null) {
            if (op.equals("user_profile")) {
                r.addProperty("response", false);
                r.addProperty("error_code", 1);
                send(ex, 200, CryptoUtil.encrypt(r.toString()));
            } else {
                send(ex, 200, "fail");
            }
            return;
        }
        long me = m.get("id").getAsLong();
        switch (op) {
            case "dmo_ntz_s_like": {
                long postId = Long.parseLong(form.get("notzz_id"));
                int count = Integer.parseInt(form.getOrDefault("like_count", "1"));
                long to = Long.parseLong(form.getOrDefault("boost_to_id", "1001"));
                int credits = m.get("credits").getAsInt();
                int required = count * CREDITS_PER_STAR;
                r.addProperty("requiredStar", required);
                if (credits < required) {
                    r.addProperty("response", false);
                    r.addProperty("error_code", 32);
                    r.addProperty("error_msg", "not enough credit");
                    r.addProperty("lackStar", required - credits);
                    r.addProperty("remainingStar", credits);
                } else {
                    m.addProperty("credits", credits - required);
                    addBoost(postId, me, to, count, false);
                    r.addProperty("response", true);
                    r.addProperty("error_code", -1);
                    r.addProperty("decutStar", required);
                    r.addProperty("remainingStar", credits - required);
                    r.addProperty("superstarCount", starsOn(postId, to, false));
                }
                break;
            }
            case "qry":
            case "user_profile":
                r.addProperty("response", true);
                r.addProperty("id", me);
                r.addProperty("current_heart", String.valueOf(m.get("credits").getAsInt()));
                r.addProperty("account_type", m.get("artist").getAsBoolean() ? 1 : 0);
                r.add("nickname", m.get("nickName"));
                if (m.has("device_id")) {
                    r.add("device_id", m.get("device_id"));
                }
                send(ex, 200, CryptoUtil.encrypt(r + (op.equals("qry") ? "[" + m.get("credits").getAsInt() + "]" : "")));
                return;
            case "subs":
            case "fbu":
                if (form.containsKey("device_id")) {
                    m.addProperty("device_id", form.get("device_id"));
                }
                if (form.containsKey("nickname") && !form.get("nickname").isEmpty()) {
                    m.addProperty("nickName", form.get("nickname"));
                }
                if (op.equals("fbu")) {
                    // the social login the account is restored with
                    m.addProperty("socialId", form.getOrDefault("facebookid", form.get("googleplusid")));
                }
                r.addProperty("response", true);
                r.addProperty("id", me);
                r.addProperty("role", m.get("artist").getAsBoolean() ? "artist" : "fan");
                break;
            case "actinfo_set_read": {
                boolean found = false;
                for (Map<String, JsonObject> item : tables.getOrDefault("notzz_action_log", new ArrayList<>())) {
                    if (item.get("who_user_id").get("N").getAsLong() == me
                            && item.get("id").get("N").getAsString().equals(form.get("action_log_id"))) {
                        item.put("is_read", n(1));
                        found = true;
                    }
                }
                r.addProperty("response", found);
                break;
            }
            case "dmo_ntz_qry": {
                boolean found = false;
                for (JsonObject p : posts) {
                    found |= p.get("postId").getAsString().equals(form.get("notzzid"));
                }
                r.addProperty("response", found);
                break;
            }
            case "dmo_ntz_delete":
                // only the artist removes an artist post
                r.addProperty("response", m.get("artist").getAsBoolean()
                        && posts.removeIf(p -> p.get("postId").getAsString().equals(form.get("notzz_id"))));
                break;
            case "dmo_ntz_r_delete": {
                boolean removed = false;
                synchronized (replies) {
                    for (java.util.Iterator<JsonObject> it = replies.iterator(); it.hasNext(); ) {
                        JsonObject reply = it.next();
                        if (reply.get("replyId").getAsString().equals(form.get("reply_id"))
                                && (m.get("artist").getAsBoolean() || reply.getAsJsonObject("author").get("userId").getAsLong() == me)) {
                            it.remove();
                            removed = true;
                        }
                    }
                }
                if (removed && "true".equalsIgnoreCase(form.get("blockUser"))) {
                    blocks.computeIfAbsent(me, k -> new ArrayList<>()).add(Long.parseLong(form.get("reply_id")));
                }
                r.addProperty("response", removed);
                break;
            }
            case "dmo_ntz_c_delete": {
                boolean removed;
                synchronized (comments) {
                    removed = comments.removeIf(c -> c.get("commentId").getAsString().equals(form.get("comment_id"))
                            && (m.get("artist").getAsBoolean() || c.get("userId").getAsLong() == me));
                }
                if (removed && "true".equalsIgnoreCase(form.get("blockUser"))) {
                    blocks.computeIfAbsent(me, k -> new ArrayList<>()).add(Long.parseLong(form.get("comment_id")));
                }
                r.addProperty("response", removed);
                break;
            }
            case "fanboard": {
                // fans by the superstars they gave on the artist's posts
                Map<Long, Integer> given = new LinkedHashMap<>();
                synchronized (boosts) {
                    for (JsonObject b : boosts) {
                        if (!b.get("fan").getAsBoolean()) {
                            given.merge(b.get("fromUserId").getAsLong(), b.get("count").getAsInt(), Integer::sum);
                        }
                    }
                }
                List<Long> order = new ArrayList<>(given.keySet());
                order.sort(Comparator.comparing(given::get).reversed());
                JsonArray board = new JsonArray();
                for (long uid : order) {
                    JsonObject u = user(uid);
                    JsonObject f = new JsonObject();
                    f.addProperty("rank", board.size() + 1);
                    f.add("name", u.get("displayName"));
                    f.add("icon", u.get("userIcon"));
                    board.add(f);
                }
                send(ex, 200, CryptoUtil.encrypt(board.toString()));
                return;
            }
            case "iaph":
                // purchase history: the stand-in verifies no store purchase, so it has none
                send(ex, 200, CryptoUtil.encrypt("[]"));
                return;
            case "ilist": {
                // reward items: one per 50 credits the member holds (none are redeemed for real)
                JsonArray items = new JsonArray();
                for (int i = 1; i <= m.get("credits").getAsInt() / 50; i++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("item_id", i);
                    item.addProperty("item_name", i * 50 + " credit reward");
                    item.addProperty("rowversion", "2026-01-0" + Math.min(i, 9) + " 10:00:00");
                    items.add(item);
                }
                send(ex, 200, CryptoUtil.encrypt(items.toString()));
                return;
            }
            case "articon_reward":
                send(ex, 200, CryptoUtil.encrypt(""));
                return;
            case "in_app_purchase":
                // store purchases cannot be verified here, so none is credited
                send(ex, 200, "fail");
                return;
            default:
                r.addProperty("response", false);
                r.addProperty("error_code", 404);
                r.addProperty("error_msg", "unknown call " + op);
        }
        send(ex, 200, CryptoUtil.encrypt(r.toString()));
    }

    // ---------------------------------------------------------------- AWS (Cognito identity, DynamoDB)

    static void aws(HttpExchange ex, String target, JsonObject req) throws IOException {
        String op = target.substring(target.indexOf('.') + 1);
        JsonObject r = new JsonObject();
        switch (op) {
            // Logins are ignored and each call makes a new identity, where Cognito hands back the
            // identity already linked to a login it has seen.
            case "GetId":
                r.addProperty("IdentityId", req.get("IdentityPoolId").getAsString().split(":")[0] + ":" + UUID.randomUUID());
                break;
            case "GetCredentialsForIdentity": {
                // Credentials are issued for any IdentityId, known or not, where Cognito answers
                // ResourceNotFoundException for an identity it does not hold; no later request is
                // checked against these keys.
                r.add("IdentityId", req.get("IdentityId"));
                JsonObject c = new JsonObject();
                c.addProperty("AccessKeyId", "AKID" + Math.abs(req.get("IdentityId").getAsString().hashCode()));
                c.addProperty("SecretKey", UUID.randomUUID().toString());
                c.addProperty("SessionToken", UUID.randomUUID().toString());
                c.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                r.add("Credentials", c);
                break;
            }
            case "Query":
                r = ddbQuery(req);
                break;
            case "BatchGetItem": {
                JsonObject responses = new JsonObject();
                // Any number of keys, repeated ones included, are read, where DynamoDB rejects
                // more than 100 keys or a duplicate key with a ValidationException; a table with
                // no rows gives an empty list rather than ResourceNotFoundException.
                for (Map.Entry<String, JsonElement> t : req.getAsJsonObject("RequestItems").entrySet()) {
                    JsonArray found = new JsonArray();
                    for (JsonElement key : t.getValue().getAsJsonObject().getAsJsonArray("Keys")) {
                        // A key can yield two rows here, a derived one and a stored one that
                        // matches, where DynamoDB returns at most one item per key.
                        Map<String, JsonObject> row = derivedRow(t.getKey(), key.getAsJsonObject());
                        if (row != null) {
                            found.add(GSON.toJsonTree(row));
                        }
                        for (Map<String, JsonObject> item : tables.getOrDefault(t.getKey(), new ArrayList<>())) {
                            if (matchesKey(item, key.getAsJsonObject())) {
                                found.add(GSON.toJsonTree(item));
                            }
                        }
                    }
                    responses.add(t.getKey(), found);
                }
                r.add("Responses", responses);
                // Always empty: every key is answered in one call, with no 16 MB response size or
                // throughput limit leaving keys for a retry as DynamoDB can.
                r.add("UnprocessedKeys", new JsonObject());
                break;
            }
            default:
                ex.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.0");
                send(ex, 400, "{\"__type\":\"com.amazon.coral.service#UnknownOperationException\"}");
                return;
        }
        send(ex, 200, r.toString());
    }

    /**
     * Rows read from the in-memory state rather than stored: notzz_user (a member's name, icon and
     * account type) and notzz_like (the superstars a user has on an artist post, and the user's
     * latest comment there). Null when there is no such member or the table is another.
     */
    static Map<String, JsonObject> derivedRow(String table, JsonObject key) {
        Map<String, JsonObject> row = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> k : key.entrySet()) {
            row.put(k.getKey(), k.getValue().getAsJsonObject());
        }
        long userId = key.has("user_id") ? key.getAsJsonObject("user_id").get("N").getAsLong() : 0;
        if (table.equals("notzz_user") && members.containsKey(userId)) {
            JsonObject u = user(userId);
            row.put("nick_name", s(u.get("displayName").getAsString()));
            row.put("user_icon", s(u.get("userIcon").getAsString()));
            row.put("account_type", n(u.get("artist").getAsBoolean() ? 1 : 0));
            return row;
        }
        if (table.equals("notzz_like") && key.has("notzz_id")) {
            long postId = key.getAsJsonObject("notzz_id").get("N").getAsLong();
            row.put("super_like_count", n(starsOn(postId, userId, false)));
            for (JsonObject c : postComments(postId)) {
                if (c.get("userId").getAsLong() == userId) {
                    row.put("last_comment_id", n(c.get("commentId").getAsLong()));
                }
            }
            return row;
        }
        return null;
    }

    static boolean matchesKey(Map<String, JsonObject> item, JsonObject key) {
        for (Map.Entry<String, JsonElement> k : key.entrySet()) {
            if (!k.getValue().equals(item.get(k.getKey()))) {
                return false;
            }
        }
        return true;
    }

    static int cmp(JsonObject a, JsonObject b) {
        if (a.has("N") && b.has("N")) {
            // Numbers compare as doubles, so two N values beyond 2^53 that DynamoDB's exact
            // 38-digit comparison tells apart can compare equal here.
            return Double.compare(a.get("N").getAsDouble(), b.get("N").getAsDouble());
        }
        // Strings compare by String.compareTo over UTF-16 units, where DynamoDB orders S values by
        // their UTF-8 bytes.
        return String.valueOf(a.get(a.has("S") ? "S" : "N")).compareTo(String.valueOf(b.get(b.has("S") ? "S" : "N")));
    }

    /** KeyConditions (EQ/LT/LE/GT/GE), a FilterExpression "a = :v", newest id first unless ScanIndexForward, Limit paging. */
    static JsonObject ddbQuery(JsonObject req) {
        List<Map<String, JsonObject>> rows = new ArrayList<>();
        // No key condition is required: with none, every row of the table matches, where
        // DynamoDB's Query rejects a request lacking an EQ condition on the partition key.
        JsonObject conds = req.has("KeyConditions") ? req.getAsJsonObject("KeyConditions") : new JsonObject();
        String filter = req.has("FilterExpression") ? req.get("FilterExpression").getAsString() : null;
        JsonObject values = req.has("ExpressionAttributeValues") ? req.getAsJsonObject("ExpressionAttributeValues") : new JsonObject();
        // A table with no rows answers an empty page rather than DynamoDB's
        // ResourceNotFoundException.
        for (Map<String, JsonObject> item : tables.getOrDefault(req.get("TableName").getAsString(), new ArrayList<>())) {
            boolean ok = true;
            for (Map.Entry<String, JsonElement> c : conds.entrySet()) {
                JsonObject cond = c.getValue().getAsJsonObject();
                JsonObject want = cond.getAsJsonArray("AttributeValueList").get(0).getAsJsonObject();
                JsonObject have = item.get(c.getKey());
                int d = have == null ? Integer.MIN_VALUE : cmp(have, want);
                switch (cond.get("ComparisonOperator").getAsString()) {
                    case "EQ": ok &= have != null && d == 0; break;
                    case "LT": ok &= have != null && d < 0; break;
                    case "LE": ok &= have != null && d <= 0; break;
                    case "GT": ok &= have != null && d > 0; break;
                    case "GE": ok &= have != null && d >= 0; break;
                    // BEGINS_WITH, BETWEEN and DynamoDB's other operators match no row here
                    // instead of being applied.
                    default: ok = false;
                }
            }
            if (ok && filter != null) {
                // Only the form "name = :value" is read, with no #name placeholders or AND/OR,
                // where DynamoDB takes the full condition-expression grammar; a placeholder
                // missing from ExpressionAttributeValues throws, and handle answers 400.
                String[] f = filter.split("\\s*=\\s*");
                ok = values.get(f[1].trim()).equals(item.get(f[0].trim()));
            }
            if (ok) {
                rows.add(item);
            }
        }
        boolean forward = !req.has("ScanIndexForward") || req.get("ScanIndexForward").getAsBoolean();
        // Rows are ordered by their id attribute, ascending unless ScanIndexForward is false,
        // where DynamoDB orders a Query by the table's sort key.
        rows.sort((a, b) -> (forward ? 1 : -1) * cmp(a.get("id"), b.get("id")));
        int from = 0;
        if (req.has("ExclusiveStartKey")) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).get("id").equals(req.getAsJsonObject("ExclusiveStartKey").get("id"))) {
                    from = i + 1;
                }
            }
        }
        // Limit is applied after the filter, so a full page holds Limit matches; DynamoDB counts
        // Limit against items read before FilterExpression, so its pages can hold fewer.
        int limit = req.has("Limit") ? req.get("Limit").getAsInt() : rows.size();
        JsonArray items = new JsonArray();
        for (int i = from; i < rows.size() && i < from + limit; i++) {
            items.add(GSON.toJsonTree(rows.get(i)));
        }
        JsonObject r = new JsonObject();
        r.add("Items", items);
        r.addProperty("Count", items.size());
        // Equals Count here; DynamoDB reports the number of items read before the filter.
        r.addProperty("ScannedCount", items.size());
        if (from + limit < rows.size()) {
            JsonObject last = new JsonObject();
            // Holds only id, where DynamoDB gives the whole primary key of the last item read;
            // ExclusiveStartKey is likewise matched on id alone.
            last.add("id", rows.get(from + limit - 1).get("id"));
            r.add("LastEvaluatedKey", last);
        }
        return r;
    }
}
