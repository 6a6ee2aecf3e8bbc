/*
 * Stands in for the app's backend (the yapi/... calls of network/ApiServer.java that the screens
 * make) and for the Qiniu form-upload host that AcUserHeadImg posts the avatar to (a multipart POST
 * outside yapi/, e.g. "/"), and serves uploaded files by key (GET), and the placeholder pictures of img/ beside
 * data.json (actions, banners) as img/<name>. State is kept in memory; fixed data (countries, actions, questions,
 * texts, workout seed) comes from data.json: system property "stubserver.data", default stubs/server/data.json.
 * Run from the project root: java -cp <gson jar>:<classes> stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The calls the screens make; anything else answers HTTP 404. */
    private static final Set<String> PATHS = Set.of("auth/countries", "auth/sendsms", "auth/login", "auth/suilogin",
            "index/agreement", "index/policy", "index/checkupgrade", "index/assesspage", "index/assesspost",
            "index/highrisk", "index/highriskpost", "user/initinfo", "user/main", "user/uploadtoken", "user/saveinfo",
            "user/sportsetting", "user/sportsave", "user/oauthcheck", "course/actsearch", "course/actlist",
            "course/actpacklist", "course/addactpack", "course/actdetail", "course/actropesave", "sport/sportrecord",
            "sport/sportlist", "sport/sportshare", "plan/sharedaytrain");
    /** Paths that answer 9903 until the account has done the assessment. */
    private static final Pattern NEEDS_ASSESS = Pattern.compile("yapi/(sport|course|plan)/.*|yapi/user/(main|sportsetting|sportsave)|yapi/index/highrisk.*");

    final JsonObject data;
    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final byte[] uploadSecret = new byte[20];
    private final Map<String, User> users = new HashMap<>();      // by region and phone, "86 138..."
    private final Map<String, User> tokens = new HashMap<>();
    private final Set<String> replaced = new HashSet<>();         // tokens of sessions a newer login ended
    private final Map<String, String> codes = new HashMap<>();    // region and phone -> last SMS code
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private final Map<String, User> devices = new HashMap<>();    // device signed in -> account
    private final Map<String, byte[]> files = new HashMap<>();    // uploaded objects by key
    private int nextUserId = 10001;
    String base = "";                                              // http://host:port/ of the current request

    /** One account, created on the first login of a phone number. */
    static class User {
        int id;
        String phone, nickname, headKey = "", lang, tz, birthday, weight, height;
        long regTime;
        boolean assessed, highRisk;
        int sex, target, strength, sportBase;
        List<Integer> keyParts = new ArrayList<>(), equips = new ArrayList<>();
        Set<Integer> pack = new LinkedHashSet<>();
        Map<Integer, String[]> params = new HashMap<>();           // act id -> {rope mm, weight, unit}
        List<Sport.Workout> workouts;

        ZoneId zone() {
            try {
                return ZoneId.of(tz);
            } catch (Exception e) {
                return ZoneId.of("GMT+08:00");
            }
        }
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        String path = System.getProperty("stubserver.data", "stubs/server/data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        random.nextBytes(uploadSecret);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        // The update file that checkupgrade names (a placeholder, not an installable package)
        files.put(data.getAsJsonObject("upgrade").get("file").getAsString(), "placeholder update package".getBytes(StandardCharsets.UTF_8));
        try (DirectoryStream<Path> pictures = Files.newDirectoryStream(Paths.get(path).resolveSibling("img"))) {
            for (Path f : pictures) files.put("img/" + f.getFileName(), Files.readAllBytes(f));
        }
    }

    /** Sets the version and type (1 forced, 2 optional) that checkupgrade offers. */
    public synchronized void setUpgrade(String version, int type) {
        data.getAsJsonObject("upgrade").addProperty("version", version);
        data.getAsJsonObject("upgrade").addProperty("type", type);
    }

    /** Sets the coach QR code address that every account's userinfo carries ("" = no coach). */
    public synchronized void setCoachUrl(String url) {
        data.addProperty("coach_url", url);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code issued for this region (digits, e.g. "86") and phone number, or null. */
    public synchronized String lastCode(String country, String phone) {
        return codes.get(country + " " + phone);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8866);
        System.out.println("stub server listening on http://127.0.0.1:" + s.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!path.startsWith("yapi/") && "POST".equals(ex.getRequestMethod()) && type.startsWith("multipart/form-data")) {
                upload(ex, type, body);
                return;
            }
            byte[] stored;
            synchronized (this) {
                stored = "GET".equals(ex.getRequestMethod()) ? files.get(path) : null;
            }
            if (stored != null) {   // uploaded pictures and the update file
                ex.sendResponseHeaders(200, stored.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(stored);
                }
                return;
            }
            if (!path.startsWith("yapi/") || !PATHS.contains(path.substring(5))) {
                send(ex, 404, "{\"error\":\"not found\"}");
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), p);
            Map<String, Object> env = new LinkedHashMap<>();
            synchronized (this) {
                base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
                try {
                    Object d = route(path, p, ex);
                    env.put("code", 200);
                    env.put("msg", "success");
                    env.put("data", d);
                } catch (ApiError e) {
                    env.put("code", e.code);
                    env.put("msg", e.getMessage());
                }
            }
            System.out.println(ex.getRequestMethod() + " /" + path + " " + p + " -> " + env.get("code"));
            send(ex, 200, GSON.toJson(env));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------- Qiniu form upload

    /** Upload token in the storage's own form: access key, signature and encoded put policy. */
    synchronized String uploadToken(User u) {
        // The put policy is signed with uploadSecret, which is random for each run, not with a
        // storage account's secret key, so only tokens that this process issued pass tokenValid,
        // and a restart invalidates every earlier token.
        String policy = GSON.toJson(map("scope", "splan-avatar", "deadline", now() + 3600, "endUser", String.valueOf(u.id)));
        String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
        return "splan-local:" + b64(hmac(encoded)) + ":" + encoded;
    }

    private boolean tokenValid(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        // Only the signature and the deadline are checked. The access key before the first colon
        // and the policy's scope are accepted as they come, whereas the storage service rejects an
        // unknown access key.
        if (t.length != 3 || !t[1].equals(b64(hmac(t[2])))) return false;
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() >= now();
    }

    private void upload(HttpExchange ex, String type, byte[] body) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        Map<String, byte[]> parts = new HashMap<>();
        if (bm.find()) {
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), headEnd);
                if (headEnd < 0 || next < 0) break;
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
                if (nm.find()) parts.put(nm.group(1), Arrays.copyOfRange(body, headEnd + 4, next));
                at = next + 2;
            }
        }
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        if (!tokenValid(token)) {
            send(ex, 401, "{\"error\":\"bad token\"}");
            return;
        }
        if (file == null) {
            send(ex, 400, "{\"error\":\"file is missing\"}");
            return;
        }
        if (parts.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (!new String(parts.get("crc32"), StandardCharsets.UTF_8).trim().equals(String.valueOf(crc.getValue()))) {
                send(ex, 406, "{\"error\":\"crc32 not match\"}");
                return;
            }
        }
        String hash;
        try {
            // The hash is always the tag byte followed by one SHA-1 of the whole file. For a file
            // over 4 MB this differs from the storage service's hash, which is built from the
            // SHA-1 of each 4 MB block.
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(file);
            byte[] tagged = new byte[21];
            tagged[0] = 0x16;
            System.arraycopy(sha, 0, tagged, 1, 20);
            hash = b64(tagged);
        } catch (Exception e) {
            throw new IOException(e);
        }
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        synchronized (this) {
            // Uploaded objects live only in this map. They are served by key from this server's
            // own address and are gone once the process stops, unlike objects in the storage
            // service, which persist and are served from the bucket's domain.
            files.put(key, file);
        }
        System.out.println("upload " + key + " (" + file.length + " bytes)");
        send(ex, 200, GSON.toJson(map("hash", hash, "key", key)));
    }

    /** Whether an object with this key was uploaded. */
    synchronized boolean uploaded(String key) {
        return files.containsKey(key);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private byte[] hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    // ---------------------------------------------------------------- API

    private Object route(String path, Map<String, String> p, HttpExchange ex) {
        String lang = ex.getRequestHeaders().getFirst("lang");
        switch (path) {
            case "yapi/auth/countries":
                return map("countries", data.get("countries"));
            case "yapi/auth/sendsms":
                return sendSms(p);
            case "yapi/auth/login":
                return login(p, lang, ex.getRequestHeaders().getFirst("timezone"));
            case "yapi/index/agreement":
            case "yapi/index/policy": {
                JsonObject texts = data.getAsJsonObject(path.endsWith("policy") ? "policy" : "agreement");
                String country = p.getOrDefault("country", "");
                return map("content", (texts.has(country) ? texts.get(country) : texts.get("default")).getAsString());
            }
            case "yapi/index/checkupgrade": {
                JsonObject up = data.getAsJsonObject("upgrade");
                String mine = ex.getRequestHeaders().getFirst("version");
                return map("is_upgrade", compareVersion(mine == null ? "0" : mine, up.get("version").getAsString()) < 0,
                        "type", up.get("type").getAsInt(), "version", up.get("version").getAsString(),
                        "intro", up.get("intro").getAsString(), "file", base + up.get("file").getAsString());
            }
            default:
        }
        // Every other call needs the token that login issued.
        String token = ex.getRequestHeaders().getFirst("token");
        if (replaced.contains(token)) throw new ApiError(9911, "Your account has signed in on another device");
        User u = tokens.get(token);
        if (u == null) throw new ApiError(9901, "Your session has expired, please log in again");
        if (!u.assessed && NEEDS_ASSESS.matcher(path).matches())
            throw new ApiError(9903, "Please finish the fitness assessment first");
        switch (path) {
            case "yapi/user/initinfo":
                return map("is_highrisk_assess", u.highRisk, "bind_device", devices.containsValue(u),
                        "website_url", data.get("website_url").getAsString());
            case "yapi/user/main":
                List<Object> banners = new ArrayList<>();
                for (JsonElement b : data.getAsJsonArray("banners")) {
                    JsonObject o = b.getAsJsonObject().deepCopy();
                    o.addProperty("img_url", base + o.get("img_url").getAsString());
                    banners.add(o);
                }
                return map("userinfo", userinfo(u), "banner", banners);
            case "yapi/user/uploadtoken":
                return map("upload_token", uploadToken(u), "expire", 3600);
            case "yapi/user/saveinfo":
                return saveInfo(u, p);
            case "yapi/index/assesspage":
                return assessPage(u);
            case "yapi/index/assesspost":
                return assessPost(u, p);
            case "yapi/user/sportsetting":
                return sportSetting(u);
            case "yapi/user/sportsave":
                return sportSave(u, p);
            case "yapi/index/highrisk":
                return data.get("risk");
            case "yapi/index/highriskpost":
                return highRiskPost(u, p);
            case "yapi/auth/suilogin": {
                String device = p.getOrDefault("device", "").trim();
                if (device.isEmpty()) throw new ApiError(9904, "This device code is not valid");
                if (devices.get(device) == u) throw new ApiError(9905, "This device is already signed in");
                devices.put(device, u);
                return map();
            }
            case "yapi/user/oauthcheck": {
                if (!Set.of("sportshare", "shareplantrain", "yactlist", "yactsetup").contains(p.getOrDefault("redirect_uri", ""))
                        || p.getOrDefault("tk", "").isEmpty() || p.getOrDefault("d", "").isEmpty())
                    throw new ApiError(1001, "This code cannot be used");
                return map();
            }
            case "yapi/course/actsearch":
                return actSearch(u);
            case "yapi/course/actlist":
                return actList(u, p);
            case "yapi/course/actpacklist": {
                List<Object> items = new ArrayList<>();
                for (int id : u.pack) items.add(actItem(u, action(id)));
                return map("pack_list", items, "pack_max", packMax(), "pack_num", u.pack.size(), "user_strength_name", strengthName(u));
            }
            case "yapi/course/addactpack": {
                int id = action(intParam(p, "act_id")).get("act_id").getAsInt();
                boolean added = !u.pack.remove(id);
                if (added && u.pack.size() >= packMax())
                    throw new ApiError(2005, "Common actions are full (" + packMax() + ")");
                if (added) u.pack.add(id);
                return map("type", added ? 1 : 2, "pack_max", packMax(), "pack_num", u.pack.size());
            }
            case "yapi/course/actdetail": {
                List<Object> list = new ArrayList<>();
                for (String id : p.getOrDefault("act_ids", "").split(","))
                    if (!id.trim().isEmpty()) list.add(actDetail(u, action(parseInt(id.trim()))));
                if (list.isEmpty()) throw new ApiError(1001, "No action was given");
                return list;
            }
            case "yapi/course/actropesave":
                return ropeSave(u, p);
            case "yapi/sport/sportrecord":
                return "4".equals(p.get("type")) ? Sport.total(this, u) : Sport.record(this, u, intParam(p, "type"), p.getOrDefault("date_start", ""));
            case "yapi/sport/sportlist":
                return Sport.list(u, intParam(p, "page"), intParam(p, "page_size"), intParam(p, "type"),
                        parseInt(p.getOrDefault("date", "0")), p.getOrDefault("res_date", ""));
            case "yapi/sport/sportshare":
                return Sport.share(u, p.getOrDefault("sport_id", ""));
            case "yapi/plan/sharedaytrain":
                return Sport.dayTrain(this, u, p.getOrDefault("date", ""));
            default:
                throw new IllegalStateException(path);
        }
    }

    private Object sendSms(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "").trim();
        String country = p.getOrDefault("country", "86");
        if (!phone.matches("\\d{4,15}") || ("86".equals(country) && !phone.matches("1\\d{10}")))
            throw new ApiError(1001, "Please enter a valid phone number");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(country + " " + phone, code);
        codeExpiry.put(country + " " + phone, now() + 600);
        System.out.println("SMS code for +" + country + " " + phone + ": " + code);
        return map();
    }

    private Object login(Map<String, String> p, String lang, String tz) {
        String phone = p.getOrDefault("phone", "").trim();
        String key = p.getOrDefault("country", "86") + " " + phone;
        String code = codes.get(key);
        if (code == null || !code.equals(p.getOrDefault("smscode", "").trim()) || codeExpiry.get(key) < now())
            throw new ApiError(2001, "The verification code is wrong or has expired");
        codes.remove(key);
        User u = users.get(key);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.phone = phone;
            u.nickname = "User" + phone.substring(Math.max(0, phone.length() - 4));
            u.lang = lang == null || lang.isEmpty() ? "en" : lang;
            u.regTime = now();
            users.put(key, u);
        }
        if (tz != null && !tz.isEmpty()) u.tz = tz;
        if (u.workouts == null) u.workouts = Sport.seed(data.getAsJsonArray("workouts"), u, this);
        // One session an account: the older ones are answered 9911 from now on.
        for (Map.Entry<String, User> t : tokens.entrySet()) if (t.getValue() == u) replaced.add(t.getKey());
        tokens.keySet().removeAll(replaced);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u);
        return map("token", token, "lang", u.lang, "timezone", u.tz == null ? "GMT+08:00" : u.tz, "assess", u.assessed ? 1 : 0);
    }

    Map<String, Object> userinfo(User u) {
        return map("user_id", u.id, "nickname", u.nickname, "headimgurl", headUrl(u), "phone", u.phone,
                "upload_dir", "avatar/" + u.id + "/", "contact_kf", data.get("contact_kf").getAsString(),
                "coach_url", data.get("coach_url").getAsString(), "is_highrisk_assess", u.highRisk,
                "target_name", name(data.getAsJsonArray("targets"), u.target), "user_strength_name", strengthName(u), "role_type", 0);
    }

    /** The address of an action picture of img/ on this server; for a list, the list of addresses. */
    Object picture(String name) {
        JsonElement e = data.getAsJsonObject("action_images").get(name);
        if (!e.isJsonArray()) return base + e.getAsString();
        List<Object> all = new ArrayList<>();
        for (JsonElement p : e.getAsJsonArray()) all.add(base + p.getAsString());
        return all;
    }

    String headUrl(User u) {
        return u.headKey.isEmpty() ? "" : base + u.headKey;
    }

    private Object saveInfo(User u, Map<String, String> p) {
        String type = p.getOrDefault("save_type", "");
        if ("nickname".equals(type)) {
            String nick = p.getOrDefault("nickname", "").trim();
            if (nick.isEmpty()) throw new ApiError(1001, "The nickname cannot be empty");
            u.nickname = nick;
        } else if ("headimgurl".equals(type)) {
            String key = p.getOrDefault("headimgurl", "");
            if (!uploaded(key)) throw new ApiError(1001, "The picture has not been uploaded");
            u.headKey = key;
        } else throw new ApiError(1001, "Unknown save_type");
        return map("nickname", u.nickname, "headimgurl", headUrl(u), "upload_dir", "avatar/" + u.id + "/");
    }

    // ---------------------------------------------------------------- assessment and settings

    private Object assessPage(User u) {
        Map<String, Object> strengthMap = new LinkedHashMap<>();
        for (JsonElement s : data.getAsJsonArray("strengths"))
            strengthMap.put(s.getAsJsonObject().get("id").getAsString(), s.getAsJsonObject().get("min").getAsDouble());
        return map("user_phone", u.phone, "assess_sport_base", data.get("sport_base"),
                "sport", Arrays.asList(group("target", "Your target", 1, "targets", null, -1),
                        group("key_part", "Body parts to focus on", 3, "muscle_groups", null, -1),
                        group("equip_type", "Equipment you have", 5, "equipment", null, -1)),
                "strength_map", strengthMap);
    }

    /** One label group; children carry id, name, pos and whether they are checked. */
    private Map<String, Object> group(String key, String name, int select, String source, List<Integer> checked, int one) {
        List<Object> child = new ArrayList<>();
        int pos = 0;
        for (JsonElement e : data.getAsJsonArray(source)) {
            JsonObject o = e.getAsJsonObject();
            int id = o.get("id").getAsInt();
            child.add(map("id", id, "name", o.get("name").getAsString(), "pos", o.has("pos") ? o.get("pos").getAsInt() : pos,
                    "checked", id == one || checked != null && checked.contains(id)));
            pos++;
        }
        return map("key", key, "name", name, "select", select, "tag", "", "child", child);
    }

    private Object assessPost(User u, Map<String, String> p) {
        int sex = intParam(p, "sex"), often = intParam(p, "is_often_sport"), target = intParam(p, "target");
        List<Integer> parts = ids(p.get("key_part")), equips = ids(p.get("equip_type"));
        JsonObject base = find(data.getAsJsonObject("sport_base").getAsJsonArray("child"), intParam(p, "sport_base"));
        if (find(data.getAsJsonArray("targets"), target) == null || (often == 1 && base == null)
                || !known("muscle_groups", parts) || !known("equipment", equips))
            throw new ApiError(2021, "The questions have changed, please answer them again");
        double w, h;
        int age;
        try {
            w = Double.parseDouble(p.get("weight"));
            h = Double.parseDouble(p.get("height")) / 100;
            age = LocalDate.now().getYear() - Integer.parseInt(p.get("birthday").substring(0, 4));
        } catch (Exception e) {
            throw new ApiError(1001, "Please fill in birth date, weight and height");
        }
        if (sex != 1 && sex != 2 || w <= 0 || h <= 0) throw new ApiError(1001, "Please fill in sex, weight and height");
        // Strength: the entered squat weight when known, else from body data (the result page's formula).
        double strength;
        if (often == 1 && intParam(p, "shendun_weight_type") == 1 && p.getOrDefault("shendun_weight_value", "").matches("\\d+(\\.\\d+)?")) {
            strength = Double.parseDouble(p.get("shendun_weight_value"));
        } else {
            double z = (w / h / h * 1.2 + age * 0.23 - (sex == 1 ? 10.8 : 0) - 5.4) / 100;
            int x = Math.max(0, Math.min(3, (often == 1 ? base.get("answer_pos").getAsInt() : 1) - 1));
            strength = w * (1 - z) * 1.75 * 0.25125 * (sex == 1 ? new double[]{1.0, 1.15, 1.3, 1.45} : new double[]{0.8, 0.9, 1.0, 1.1})[x];
        }
        int level = 0;
        for (JsonElement s : data.getAsJsonArray("strengths"))
            if (strength >= s.getAsJsonObject().get("min").getAsDouble()) level = s.getAsJsonObject().get("id").getAsInt();
        u.sex = sex;
        u.birthday = p.get("birthday");
        u.weight = p.get("weight");
        u.height = p.get("height");
        u.target = target;
        u.sportBase = often == 1 ? base.get("id").getAsInt() : 0;
        u.keyParts = parts;
        u.equips = equips;
        u.strength = level;
        u.assessed = true;
        return map("user_strength_name", strengthName(u), "target_name", name(data.getAsJsonArray("targets"), target));
    }

    private Object sportSetting(User u) {
        return Arrays.asList(group("target", "Your target", 1, "targets", null, u.target),
                group("strength", "Strength level", 1, "strengths", null, u.strength),
                group("key_part", "Body parts to focus on", 3, "muscle_groups", u.keyParts, -1),
                group("equip_type", "Equipment you have", 5, "equipment", u.equips, -1));
    }

    private Object sportSave(User u, Map<String, String> p) {
        int target = intParam(p, "target"), strength = intParam(p, "strength");
        List<Integer> parts = ids(p.get("key_part")), equips = ids(p.get("equip_type"));
        if (find(data.getAsJsonArray("targets"), target) == null || find(data.getAsJsonArray("strengths"), strength) == null
                || !known("muscle_groups", parts) || !known("equipment", equips))
            throw new ApiError(1001, "Please choose a target and a strength level");
        u.target = target;
        u.strength = strength;
        u.keyParts = parts;
        u.equips = equips;
        return map();
    }

    private Object highRiskPost(User u, Map<String, String> p) {
        JsonObject risk = data.getAsJsonObject("risk");
        if (intParam(p, "version") != risk.get("version").getAsInt())
            throw new ApiError(2021, "The questions have changed, please answer them again");
        Set<Integer> all = new LinkedHashSet<>();
        for (JsonElement l : risk.getAsJsonArray("list"))
            for (JsonElement c : l.getAsJsonObject().getAsJsonArray("child")) all.add(c.getAsJsonObject().get("id").getAsInt());
        List<Integer> chosen = ids(p.get("risk_ids"));
        chosen.removeIf(i -> i == 0);
        if (!all.containsAll(chosen)) throw new ApiError(2021, "The questions have changed, please answer them again");
        u.highRisk = chosen.isEmpty();
        if (!u.highRisk) throw new ApiError(9905, "For your safety, please talk to us before training with the device");
        JsonObject level = find(data.getAsJsonArray("strengths"), u.strength);
        return map("risk_ids", p.getOrDefault("risk_ids", ""), "user_weight", level == null ? "0" : level.get("user_weight").getAsString());
    }

    // ---------------------------------------------------------------- action library

    private Object actSearch(User u) {
        List<Object> groups = new ArrayList<>(), equips = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("muscle_groups")) groups.add(e);
        for (JsonElement e : data.getAsJsonArray("equipment")) {
            JsonObject o = e.getAsJsonObject();
            equips.add(map("equip_id", o.get("id").getAsInt(), "equip_pos", o.get("pos").getAsInt(), "equip_name", o.get("name").getAsString()));
        }
        return map("muscle_groups", groups, "equip_types", equips, "pack_max", packMax(), "pack_num", u.pack.size());
    }

    private Object actList(User u, Map<String, String> p) {
        List<Integer> groups = ids(p.get("muscle_group_ids")), equips = ids(p.get("equip_type_ids")), only = ids(p.get("act_ids"));
        String word = p.getOrDefault("key_word", "").trim().toLowerCase();
        List<Object> hits = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("actions")) {
            JsonObject a = e.getAsJsonObject();
            if (!groups.isEmpty() && !overlaps(a.getAsJsonArray("muscles"), groups)) continue;
            if (!equips.isEmpty() && !overlaps(a.getAsJsonArray("equips"), equips)) continue;
            if (!only.isEmpty() && !only.contains(a.get("act_id").getAsInt())) continue;
            if (!word.isEmpty() && !a.get("act_name").getAsString().toLowerCase().contains(word)) continue;
            hits.add(actItem(u, a));
        }
        int size = Math.max(1, intParam(p, "page_size")), page = Math.max(1, intParam(p, "page"));
        int from = Math.min(hits.size(), (page - 1) * size);
        return map("user_strength_name", strengthName(u), "total_page", Math.max(1, (hits.size() + size - 1) / size),
                "items", hits.subList(from, Math.min(hits.size(), from + size)));
    }

    private static boolean overlaps(JsonArray a, List<Integer> wanted) {
        for (JsonElement e : a) if (wanted.contains(e.getAsInt())) return true;
        return false;
    }

    /** The user's stored rope length (mm), weight and unit for an action, or its defaults. */
    private String[] params(User u, JsonObject a) {
        String[] s = u.params.get(a.get("act_id").getAsInt());
        return s != null ? s : new String[]{a.getAsJsonArray("rope").get(2).getAsString(), suggested(u, a), "1"};
    }

    /** The action's default weight scaled by the user's strength level, within its limits. */
    private String suggested(User u, JsonObject a) {
        JsonArray w = a.getAsJsonArray("weight");
        JsonObject level = find(data.getAsJsonArray("strengths"), u.strength);
        double v = w.get(2).getAsDouble() * (level == null ? 1 : level.get("factor").getAsDouble());
        v = Math.max(w.get(0).getAsDouble(), Math.min(w.get(1).getAsDouble(), Math.round(v * 2) / 2.0));
        return num(v);
    }

    private Map<String, Object> actItem(User u, JsonObject a) {
        String[] s = params(u, a);
        return map("act_id", a.get("act_id").getAsInt(), "act_name", a.get("act_name").getAsString(), "act_img", picture("act_img"),
                "use_mirror", a.get("use_mirror").getAsInt(), "rope_length", parseInt(s[0]), "weight", s[1],
                "weight_unit", parseInt(s[2]), "is_actpack", u.pack.contains(a.get("act_id").getAsInt()));
    }

    private Object actDetail(User u, JsonObject a) {
        Map<String, Object> m = actItem(u, a);
        JsonArray rope = a.getAsJsonArray("rope"), w = a.getAsJsonArray("weight");
        String[] s = params(u, a);
        List<Object> equip = new ArrayList<>();
        for (JsonElement id : a.getAsJsonArray("equips")) {
            JsonObject e = find(data.getAsJsonArray("equipment"), id.getAsInt());
            equip.add(map("equip_id", id.getAsInt(), "equip_pos", e.get("pos").getAsInt(), "equip_name", e.get("name").getAsString(), "img", ""));
        }
        m.putAll(map("act_intro", a.get("intro").getAsString(), "act_risk", a.get("risk").getAsString(), "video", "",
                "act_equip", equip, "part_img", picture("part_img"), "right_img", picture("right_img"), "error_img", picture("error_img"),
                "rope_type", s[0].equals(rope.get(2).getAsString()) ? 1 : 2, "rope_length_min", rope.get(0).getAsInt(),
                "rope_length_max", rope.get(1).getAsInt(), "rope_length_default", rope.get(2).getAsInt(),
                "weight_type", s[1].equals(suggested(u, a)) ? 1 : 2, "weight_min", w.get(0).getAsString(),
                "weight_max", w.get(1).getAsString(), "weight_default", suggested(u, a), "user_strength_name", strengthName(u)));
        return m;
    }

    private Object ropeSave(User u, Map<String, String> p) {
        JsonObject a = action(intParam(p, "act_id"));
        JsonArray rope = a.getAsJsonArray("rope"), w = a.getAsJsonArray("weight");
        int mm = intParam(p, "rope_length") * 10;   // typed in cm, as the dialog shows it
        double weight;
        try {
            weight = Double.parseDouble(p.get("weight"));
        } catch (Exception e) {
            throw new ApiError(1001, "Please enter a weight");
        }
        if (mm < rope.get(0).getAsInt() || mm > rope.get(1).getAsInt())
            throw new ApiError(1001, "The rope length must be between " + rope.get(0).getAsInt() / 10 + " and " + rope.get(1).getAsInt() / 10);
        if (weight < w.get(0).getAsDouble() || weight > w.get(1).getAsDouble())
            throw new ApiError(1001, "The weight must be between " + w.get(0).getAsString() + " and " + w.get(1).getAsString());
        String[] s = {String.valueOf(mm), num(weight), p.getOrDefault("weight_unit", "1")};
        u.params.put(a.get("act_id").getAsInt(), s);
        return map("rope_type", s[0].equals(rope.get(2).getAsString()) ? 1 : 2, "weight_type", s[1].equals(suggested(u, a)) ? 1 : 2,
                "rope_length", mm, "weight", s[1]);
    }

    // ---------------------------------------------------------------- helpers

    JsonObject action(int id) {
        JsonObject a = find(data.getAsJsonArray("actions"), id);
        if (a == null) throw new ApiError(1001, "This action does not exist");
        return a;
    }

    /** Element whose "id" (or "act_id") equals id, or null. */
    static JsonObject find(JsonArray list, int id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            JsonElement k = o.has("id") ? o.get("id") : o.get("act_id");
            if (k.getAsInt() == id) return o;
        }
        return null;
    }

    private boolean known(String source, List<Integer> ids) {
        for (int id : ids) if (find(data.getAsJsonArray(source), id) == null) return false;
        return true;
    }

    static String name(JsonArray list, int id) {
        JsonObject o = find(list, id);
        return o == null ? "" : o.get("name").getAsString();
    }

    String strengthName(User u) {
        return name(data.getAsJsonArray("strengths"), u.strength);
    }

    private int packMax() {
        return data.get("pack_max").getAsInt();
    }

    static List<Integer> ids(String s) {
        List<Integer> out = new ArrayList<>();
        if (s != null) for (String t : s.split(",")) if (!t.trim().isEmpty()) out.add(parseInt(t.trim()));
        return out;
    }

    static int intParam(Map<String, String> p, String k) {
        return parseInt(p.getOrDefault(k, "0"));
    }

    static int parseInt(String s) {
        return (int) parseLong(s);
    }

    static long parseLong(String s) {
        try {
            return (long) Double.parseDouble(s);
        } catch (Exception e) {
            throw new ApiError(1001, "Bad number: " + s);
        }
    }

    /** A number as text with at most one decimal: 12.0 -> "12", 12.25 -> "12.3". */
    static String num(double v) {
        double r = Math.round(v * 10) / 10.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
