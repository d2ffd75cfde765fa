/*
 * Stand-in for the servers the app talks to, which can't be had: its account and data API (pro_host
 * api.vendor.example, dev_host dev-api.vendor.example), the community pages (community. / dev-community.vendor.example),
 * avatar, banner and firmware-package files (handed out as absolute URLs on the API host), the EPO (GPS assist) file
 * host (epo.vendor.example), weather (weather.vendor.example) and place search (places.vendor.example), and Strava's
 * OAuth and v3 API (www.strava.com). One HTTPS server on port 443 of the loopback address answers every host name,
 * dispatching by path (and by Host for the community pages). Its data lives in memory, or in a folder given at start.
 *
 * Start: StandinServer.start(dir) (keys and data in dir), StandinServer.start(dir, null) (keys in dir, data in
 * memory), stop(); standalone: java -cp <gson jar> stubs/host/standin/server/StandinServer.java [dir].
 * At the first start, keytool makes in dir a self-signed key (standin.p12, SANs for every host name), its certificate
 * (standin.pem, for curl --cacert), a trust store (truststore.jks) and a hosts file (hosts) mapping every name to
 * the address bound; a client JVM runs with -Djdk.net.hosts.file=<dir>/hosts -Djavax.net.ssl.trustStore=<dir>/truststore.jks.
 *
 * Paths served for the Retrofit interface (all with Authorization: Bearer <token>):
 *   Observable<List<BannerData>> getBanner()               GET  /v1/data/banners
 *   Call<SportResult> getSportsByDate(date)                GET  /v1/data/sports/{yyyy-MM-dd}
 *   Observable<SportResult> refreshSportInToday(date)      GET  /v1/data/sports/{yyyy-MM-dd}
 *   Call<SportSaveResponse> saveSport(RequestBody)         POST /v1/data/sports
 *   Observable<Sport> getSportById(int id)                 GET  /v1/data/sport/{id}
 *   Observable<List<DayData>> getActivityDaily(type, date, period)  GET /v1/data/tracking/activities/daily/{type}/{date}/{period}
 *   Maybe<MinuteData> getActivityMinute(type, date)        GET  /v1/data/tracking/activities/minute/{type}/{date}
 *   Observable<AccountSelf> getAccountSelf()               GET  /v1/jwt/account/self
 *   Call<ClientInfo> pair(RequestBody)                     POST /v1/data/devices/pair
 *   Call<FirmWareResult> getLastFirmware()                 GET  /v1/firmware/latest
 * Other hosts: weather GET /v1/weather?q=<lat,lng | place id | city>&num_of_days=<n>&format=json
 * (WorldWeather shape); places GET /maps/api/place/autocomplete/json?input=&language=&sessiontoken=, GET
 * /maps/api/place/details/json?place_id=, GET /place/v2/suggestion?query=&region= (Baidu shape); EPO GET /epo/{n}.DAT
 * (epo_url e.g. https://epo.vendor.example/epo/X.DAT?id=123); Strava GET /oauth/authorize, POST /oauth/token,
 * POST /oauth/deauthorize, POST /api/v3/uploads, GET /api/v3/uploads/{id}, POST /api/v3/activities,
 * GET /api/v3/athlete/activities, GET /api/v3/activities/{id}. Firmware packages: zip with <from-version>/config.cfg,
 * crc.data (CRC-16/CCITT-FALSE of the bins in zip order, decimal) and *.bin for every older known version.
 * Admin (for tests and curl): GET /admin/mail/{email}, PUT /admin/banners/{name}?link=&active=, PUT
 * /admin/firmware/{model}/{versionTxt}/{file}, PUT /admin/epo/{name}, POST /admin/reset.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandinServer {
    public static final String[] HOSTS = {"api.vendor.example", "dev-api.vendor.example", "community.vendor.example",
            "dev-community.vendor.example", "epo.vendor.example", "weather.vendor.example", "places.vendor.example",
            "www.strava.com", "maps.google.com"};
    static final int PORT = 443;
    static final String PASS = "standin";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final List<String> TYPES = Arrays.asList("STEPS", "DISTANCE", "CAL", "DURATION", "AVGRATE");
    static final SecureRandom RANDOM = new SecureRandom();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final File keyDir, dataDir;
    HttpsServer http;
    /** Plain HTTP on port 80 of the same address, for the cleartext geocoding call of the map-provider check. */
    HttpServer plain;
    Db db = new Db();
    final Map<String, byte[]> blobs = new HashMap<>();
    String saved = "";
    /** Lifetime of an API token, in seconds. */
    public long tokenSeconds = 24 * 3600;

    // ---------------------------------------------------------------- stored data

    static class Db {
        String secret;
        int serial = 1000;
        Map<String, Account> accounts = new LinkedHashMap<>();
        Map<String, User> users = new HashMap<>();
        List<Mail> mails = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Release> firmware = new ArrayList<>();
        List<Place> places = new ArrayList<>();
        Map<String, JsonObject> strava = new LinkedHashMap<>();  // codes, tokens, athletes, uploads, activities by key
        List<JsonObject> posts = new ArrayList<>();
    }

    static class Account {
        String id, email, hash, salt, firstName, lastName, locale, tz, role, appId, creator, provider, validateToken, resetToken;
        boolean active, validated;
        long registered;
    }

    /** What one account stored: profile, goals by day, hourly activity and heart samples by time, sleep, sports, devices. */
    static class User {
        JsonObject profile, info;
        int avatarVersion;
        TreeMap<String, JsonObject> goals = new TreeMap<>();
        TreeMap<String, int[]> acts = new TreeMap<>();   // beginTime -> steps, distance, calories, duration
        TreeMap<String, Integer> hearts = new TreeMap<>();
        List<Sleep> sleeps = new ArrayList<>();
        TreeMap<Integer, JsonObject> sports = new TreeMap<>();
        List<JsonObject> devices = new ArrayList<>();
    }

    static class Sleep {
        int sleepId, sleepDuration, deepDuration, lightDuration, awakeDuration;
        String beginTime, endTime;
        List<Map<String, String>> details;
    }

    public static class Mail {
        public String to, subject, text, link;
        public long sent;
    }

    static class Banner {
        String name, link;
        boolean active;
        int version;
    }

    static class Release {
        String model, versionTxt;
        List<String> files = new ArrayList<>();
    }

    static class Place {
        String id, name, country;
        double lat, lng;
    }

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    // ---------------------------------------------------------------- start and stop

    StandinServer(File keyDir, File dataDir) {
        this.keyDir = keyDir;
        this.dataDir = dataDir;
    }

    /** Keys and data both in dir (data in dir/data, kept across starts). */
    public static StandinServer start(File dir) throws IOException {
        return start(dir, new File(dir, "data"));
    }

    /** Keys in keyDir; data in dataDir, or in memory only when dataDir is null. */
    public static StandinServer start(File keyDir, File dataDir) throws IOException {
        StandinServer s = new StandinServer(keyDir, dataDir);
        s.makeKeys();
        s.load();
        s.listen();
        return s;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (plain != null) plain.stop(0);
        http = null;
        plain = null;
    }

    public File hostsFile() {
        return new File(keyDir, "hosts");
    }

    public File trustStore() {
        return new File(keyDir, "truststore.jks");
    }

    public File certificate() {
        return new File(keyDir, "standin.pem");
    }

    public static void main(String[] args) throws Exception {
        StandinServer s = start(new File(args.length > 0 ? args[0] : "target/standin").getAbsoluteFile());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stand-in server on https://" + s.http.getAddress().getAddress().getHostAddress() + ":" + PORT
                + " for " + String.join(", ", HOSTS) + "\nClient JVM: -Djdk.net.hosts.file=" + s.hostsFile()
                + " -Djavax.net.ssl.trustStore=" + s.trustStore() + "\ncurl: --cacert " + s.certificate()
                + " --resolve api.vendor.example:443:" + s.http.getAddress().getAddress().getHostAddress());
    }

    void makeKeys() throws IOException {
        File ks = new File(keyDir, "standin.p12");
        if (ks.exists() && trustStore().exists() && certificate().exists()) return;
        keyDir.mkdirs();
        ks.delete();
        trustStore().delete();
        StringBuilder san = new StringBuilder("SAN=dns:localhost");
        for (String h : HOSTS) san.append(",dns:").append(h);
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=Stand-in server", "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", ks.getPath(),
                "-storepass", PASS, "-keypass", PASS);
        keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", ks.getPath(), "-storepass", PASS,
                "-file", certificate().getPath());
        keytool("-importcert", "-noprompt", "-alias", "standin", "-file", certificate().getPath(), "-storetype", "JKS",
                "-keystore", trustStore().getPath(), "-storepass", "changeit");
    }

    static void keytool(String... args) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Binds port 443 on the loopback address (or, when that is taken, on the next loopback addresses) and writes the hosts file. */
    void listen() throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        byte[] b = lo.getAddress();
        for (int i = 0; http == null; i++) {
            InetAddress a = i == 0 ? lo : InetAddress.getByAddress(new byte[]{b[0], b[1], b[2], (byte) (b[3] + i)});
            try {
                http = HttpsServer.create(new InetSocketAddress(a, PORT), 0);
            } catch (BindException e) {
                if (b.length != 4 || i >= 20) throw e;
            }
        }
        try (InputStream in = new FileInputStream(new File(keyDir, "standin.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASS.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            http.setHttpsConfigurator(new HttpsConfigurator(ctx));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        plain = HttpServer.create(new InetSocketAddress(http.getAddress().getAddress(), 80), 0);
        plain.setExecutor(http.getExecutor());
        plain.createContext("/", this::serve);
        plain.start();
        StringBuilder hosts = new StringBuilder();
        for (String h : HOSTS) hosts.append(http.getAddress().getAddress().getHostAddress()).append(' ').append(h).append('\n');
        // With jdk.net.hosts.file set, a client JVM resolves only names in the file: keep its own and localhost there.
        String self;
        try {
            self = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            File etc = new File("/etc/hostname");
            self = etc.exists() ? new String(Files.readAllBytes(etc.toPath()), UTF_8).trim() : "";
        }
        hosts.append(lo.getHostAddress()).append(" localhost ").append(self).append('\n');
        File tmp = new File(keyDir, "hosts.tmp");
        Files.write(tmp.toPath(), hosts.toString().getBytes(UTF_8));
        Files.move(tmp.toPath(), hostsFile().toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    void load() throws IOException {
        File state = dataDir == null ? null : new File(dataDir, "state.json");
        if (state != null && state.exists()) {
            saved = new String(Files.readAllBytes(state.toPath()), UTF_8);
            db = GSON.fromJson(saved, Db.class);
            File root = new File(dataDir, "blobs");
            if (root.isDirectory()) {
                for (File f : (Iterable<File>) Files.walk(root.toPath()).map(p -> p.toFile()).filter(File::isFile)::iterator) {
                    blobs.put(root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'), Files.readAllBytes(f.toPath()));
                }
            }
        }
        if (db.secret == null) db.secret = randomToken();
        if (db.places.isEmpty()) seedPlaces();
    }

    void save() throws IOException {
        if (dataDir == null) return;
        String json = GSON.toJson(db);
        if (json.equals(saved)) return;
        dataDir.mkdirs();
        File tmp = new File(dataDir, "state.json.tmp");
        Files.write(tmp.toPath(), json.getBytes(UTF_8));
        Files.move(tmp.toPath(), new File(dataDir, "state.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        saved = json;
    }

    void putBlob(String key, byte[] data) throws IOException {
        if (key.contains("..")) throw new Fail(400, "Bad name " + key);
        blobs.put(key, data);
        if (dataDir == null) return;
        File f = new File(new File(dataDir, "blobs"), key);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    // ---------------------------------------------------------------- admin API (tests call these in-process)

    public synchronized void reset() throws IOException {
        db = new Db();
        db.secret = randomToken();
        blobs.clear();
        seedPlaces();
        if (dataDir != null) {
            new File(dataDir, "state.json").delete();
            saved = "";
            deleteTree(new File(dataDir, "blobs"));
        }
    }

    static void deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        f.delete();
    }

    /** The mails sent to an address (validation and password-reset links), oldest first. */
    public synchronized List<Mail> mails(String email) {
        List<Mail> out = new ArrayList<>();
        for (Mail m : db.mails) if (m.to.equalsIgnoreCase(email.trim())) out.add(m);
        return out;
    }

    public synchronized void addBanner(String name, byte[] image, String link, boolean active) throws IOException {
        Banner b = null;
        for (Banner x : db.banners) if (x.name.equals(name)) b = x;
        if (b == null) db.banners.add(b = new Banner());
        b.name = name;
        b.link = link;
        b.active = active;
        b.version++;
        putBlob("banner/" + name, image);
        save();
    }

    /** Adds a file (a .bin, or config.cfg) to the firmware release versionTxt ("Vaabbcc") for a watch model. */
    public synchronized void addFirmware(String model, String versionTxt, String file, byte[] data) throws IOException {
        Release r = release(model, versionTxt);
        if (r == null) {
            db.firmware.add(r = new Release());
            r.model = model;
            r.versionTxt = versionTxt;
        }
        if (!r.files.contains(file)) r.files.add(file);
        putBlob("firmware/" + model + "/" + versionTxt + "/" + file, data);
        save();
    }

    public synchronized void putEpo(String name, byte[] data) throws IOException {
        putBlob("epo/" + name, data);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    class Req {
        final String method, host, path;
        final List<String> seg = new ArrayList<>();
        final Map<String, String> q = new LinkedHashMap<>();
        final HttpExchange x;
        final byte[] body;
        String[] args;
        long exp;

        Req(HttpExchange x) throws IOException {
            this.x = x;
            method = x.getRequestMethod().toUpperCase(Locale.ROOT);
            String h = x.getRequestHeaders().getFirst("Host");
            host = h == null ? HOSTS[0] : h.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = x.getRequestURI().getRawPath();
            for (String s : path.split("/")) if (!s.isEmpty()) seg.add(decode(s));
            form(x.getRequestURI().getRawQuery(), q);
            body = x.getRequestBody().readAllBytes();
        }

        /** Matches "METHOD /a/{}/b": literal segments and {} captures (kept in args). */
        boolean is(String pattern) {
            String[] p = pattern.split(" ");
            if (!method.equals(p[0])) return false;
            String[] parts = p[1].substring(1).split("/");
            if (parts.length != seg.size()) return false;
            List<String> got = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("{}")) got.add(seg.get(i));
                else if (!parts[i].equals(seg.get(i))) return false;
            }
            args = got.toArray(new String[0]);
            return true;
        }

        String header(String name) {
            return x.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(new String(body, UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw new Fail(400, "Body is not a JSON object");
        }

        /** Query, form, multipart text and JSON body fields together. */
        Map<String, String> params() {
            Map<String, String> m = new LinkedHashMap<>(q);
            String type = String.valueOf(header("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8), m);
            else if (type.startsWith("multipart/")) {
                for (Map.Entry<String, byte[][]> e : multipart(this).entrySet()) {
                    if (e.getValue()[0] == null) m.put(e.getKey(), new String(e.getValue()[1], UTF_8));
                }
            } else if (type.contains("json") && body.length > 0) {
                for (Map.Entry<String, JsonElement> e : json().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return m;
        }

        String base() {
            return "https://" + host;
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), UTF_8);
    }

    static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** Parts of a multipart body by name: [file name bytes or null, data]. */
    static Map<String, byte[][]> multipart(Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.header("Content-Type")));
        if (!bm.find()) throw new Fail(400, "Multipart boundary missing");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[][]> parts = new LinkedHashMap<>();
        int pos = indexOf(r.body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= r.body.length || (r.body[start] == '-' && r.body[start + 1] == '-')) break;
            int headEnd = indexOf(r.body, "\r\n\r\n".getBytes(UTF_8), start);
            int next = headEnd < 0 ? -1 : indexOf(r.body, delim, headEnd + 4);
            if (next < 0) throw new Fail(400, "Malformed multipart body");
            String head = new String(r.body, start, headEnd - start, UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                parts.put(name.group(1), new byte[][]{file.find() ? file.group(1).getBytes(UTF_8) : null,
                        Arrays.copyOfRange(r.body, headEnd + 4, next - 2)});
            }
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    void serve(HttpExchange x) throws IOException {
        Reply reply;
        try {
            Req r = new Req(x);
            synchronized (this) {
                Object out = route(r);
                reply = out instanceof Reply ? (Reply) out : json(200, out);
                save();
            }
        } catch (Fail f) {
            reply = error(f.status, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "Server error: " + e);
        }
        if (reply.location != null) x.getResponseHeaders().set("Location", reply.location);
        if (reply.type != null) x.getResponseHeaders().set("Content-Type", reply.type);
        x.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) x.getResponseBody().write(reply.body);
        x.close();
    }

    static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF_8));
    }

    static Reply error(int status, String message) {
        return json(status, status(status, message));
    }

    static JsonObject status(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(code));
        o.addProperty("message", message);
        return o;
    }

    static Reply html(int status, String title, String body) {
        return new Reply(status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(UTF_8));
    }

    static Reply file(byte[] data, String type) {
        return new Reply(200, type, data);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    Object route(Req r) throws IOException {
        if (r.host.contains("community")) return community(r);
        if (r.host.startsWith("epo.")) return epo(r);
        if (r.host.startsWith("weather.")) return weather(r);
        if (r.host.startsWith("maps.google.")) return geocode(r);
        String top = r.seg.isEmpty() ? "" : r.seg.get(0);
        switch (top) {
            case "v1":
                return api(r);
            case "files":
                return files(r);
            case "admin":
                return admin(r);
            case "epo":
                return epo(r);
            case "maps":
            case "place":
                return places(r);
            case "oauth":
            case "api":
                return strava(r);
            default:
                throw new Fail(404, "No such resource: " + r.path);
        }
    }

    // ---------------------------------------------------------------- accounts and tokens

    Object api(Req r) throws IOException {
        if (r.is("POST /v1/account/jwt")) return signUp(r);
        if (r.is("POST /v1/account/auth")) return login(r);
        if (r.is("POST /v1/connector/{}/auth")) return connector(r);
        if (r.is("GET /v1/account/password/reset/{}")) return resetPassword(r);
        if (r.is("GET /v1/account/validate/{}")) return validate(r.args[0]);
        if (r.is("GET /v1/account/password/new/{}") || r.is("POST /v1/account/password/new/{}")) return newPassword(r);
        if (r.is("GET /v1/firmware/package/{}/{}")) return firmwarePackage(r.args[0], r.args[1].replaceAll("\\.zip$", ""));
        Account a = auth(r);
        User u = user(a);
        if (r.is("GET /v1/jwt")) return claims(a, r);
        if (r.is("GET /v1/jwt/refresh")) return tokenReply(a);
        if (r.is("GET /v1/jwt/validate/resend")) {
            sendValidation(a, r);
            return status(200, "Validation mail sent to " + a.email);
        }
        if (r.is("PUT /v1/jwt/account/email")) return changeEmail(a, r);
        if (r.is("PUT /v1/jwt/account/password")) {
            String pw = str(r.json(), "password");
            if (pw == null || pw.isEmpty()) throw new Fail(400, "New password missing");
            setPassword(a, pw);
            return status(200, "Password changed");
        }
        if (r.is("GET /v1/jwt/account/self")) return accountSelf(a);
        if (r.is("GET /v1/jwt/detail/self")) return detailSelf(a);
        if (r.is("PUT /v1/jwt/detail/self")) {
            JsonObject b = r.json();
            if (b.has("locale")) a.locale = str(b, "locale");
            if (b.has("tz")) a.tz = str(b, "tz");
            if (b.has("first_name")) a.firstName = str(b, "first_name");
            if (b.has("last_name")) a.lastName = str(b, "last_name");
            if (b.has("role") && !"ADMIN".equals(str(b, "role"))) a.role = str(b, "role");
            return detailSelf(a);
        }
        if (r.is("GET /v1/data/personal")) return profile(a, u);
        if (r.is("POST /v1/data/personal") || r.is("POST /v1/data/personal/partial")) {
            JsonObject b = r.json();
            if (!b.has("data") || !b.get("data").isJsonObject()) throw new Fail(400, "Profile data missing");
            if (u.profile == null) u.profile = new JsonObject();
            for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("data").entrySet()) u.profile.add(e.getKey(), e.getValue());
            info(u, b);
            return profile(a, u);
        }
        if (r.is("POST /v1/data/personal/avatar")) {
            byte[][] f = multipart(r).get("file");
            if (f == null || f[1].length == 0) throw new Fail(400, "Avatar file missing");
            putBlob("avatar/" + a.id, f[1]);
            u.avatarVersion++;
            return avatar(a, u, r);
        }
        if (r.is("GET /v1/data/personal/avatar")) {
            if (u.avatarVersion == 0) throw new Fail(404, "No avatar");
            return avatar(a, u, r);
        }
        if (r.is("POST /v1/data/challenges/goals")) {
            JsonObject b = r.json();
            String day = date(str(b, "day")).toString();
            JsonObject g = new JsonObject();
            g.addProperty("day", day);
            for (String k : new String[]{"steps", "distance", "calories", "sleepDuration", "activityDuration"}) g.addProperty(k, num(b, k));
            u.goals.put(day, g);
            info(u, b);
            return status(200, "Goals saved");
        }
        if (r.is("GET /v1/data/challenges/goal/{}")) {
            Map.Entry<String, JsonObject> e = u.goals.floorEntry(date(r.args[0]).toString());
            return e == null ? new JsonObject() : e.getValue();
        }
        if (r.is("POST /v1/data/tracking/activities")) return uploadActivities(u, r.json());
        if (r.is("GET /v1/data/tracking/activities/hourly/{}/{}")) return hourly(u, type(r.args[0]), date(r.args[1]));
        if (r.is("GET /v1/data/tracking/activities/minute/{}/{}")) return minute(u, type(r.args[0]), date(r.args[1]));
        if (r.is("GET /v1/data/tracking/activities/daily/{}/{}/{}")) return daily(u, type(r.args[0]), date(r.args[1]), r.args[2]);
        if (r.is("GET /v1/data/tracking/activities/summary/{}/{}")) return summary(u, date(r.args[0]), r.args[1]);
        if (r.is("POST /v1/data/sleep")) return uploadSleep(u, r.json());
        if (r.is("GET /v1/data/sleep/{}/{}")) return sleeps(u, date(r.args[0]), r.args[1], !"false".equals(r.q.get("withDetail")));
        if (r.is("POST /v1/data/sports")) return saveSport(u, r.json());
        if (r.is("GET /v1/data/sports/{}")) return sportsOfDay(u, date(r.args[0]));
        if (r.is("GET /v1/data/sport/{}")) {
            JsonObject s = u.sports.get(integer(r.args[0]));
            if (s == null) throw new Fail(404, "No such sport");
            return s;
        }
        if (r.is("GET /v1/data/banners")) return banners(r);
        if (r.is("POST /v1/data/devices/pair")) return pair(u, r.json());
        if (r.is("GET /v1/firmware/latest")) return latestFirmware(u, r);
        throw new Fail(404, "No such resource: " + r.method + " " + r.path);
    }

    Account auth(Req r) {
        String h = r.header("Authorization");
        if (h == null || !h.startsWith("Bearer ")) throw new Fail(401, "Token missing");
        return verify(h.substring(7).trim(), r);
    }

    Account verify(String token, Req r) {
        String[] p = token.split("\\.");
        if (p.length != 3 || !MessageDigest.isEqual(sign(p[0] + "." + p[1]).getBytes(UTF_8), p[2].getBytes(UTF_8))) {
            throw new Fail(401, "Token invalid");
        }
        JsonObject c = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(p[1]), UTF_8)).getAsJsonObject();
        if (c.get("exp").getAsLong() < Instant.now().getEpochSecond()) throw new Fail(401, "Token expired");
        Account a = db.accounts.get(c.get("sub").getAsString());
        if (a == null || !a.active) throw new Fail(401, "Account unknown or disabled");
        r.exp = c.get("exp").getAsLong();
        return a;
    }

    User user(Account a) {
        return db.users.computeIfAbsent(a.id, k -> new User());
    }

    String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(db.secret.getBytes(UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject tokenClaims(Account a) {
        JsonObject c = new JsonObject();
        c.addProperty("sub", a.id);
        c.addProperty("name", a.email);
        c.addProperty("role", a.role);
        JsonObject ctx = new JsonObject();
        ctx.addProperty("app_id", a.appId);
        ctx.addProperty("email", a.email);
        ctx.addProperty("email_validated", a.validated);
        ctx.addProperty("first_name", a.firstName);
        ctx.addProperty("last_name", a.lastName);
        ctx.addProperty("registration_date", a.registered);
        ctx.addProperty("locale", a.locale);
        ctx.addProperty("tz", a.tz);
        ctx.addProperty("active", a.active);
        c.add("context", ctx);
        return c;
    }

    JsonObject tokenReply(Account a) {
        long now = Instant.now().getEpochSecond();
        JsonObject c = tokenClaims(a);
        c.addProperty("iat", now);
        c.addProperty("exp", now + tokenSeconds);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(UTF_8)) + "."
                + b64.encodeToString(c.toString().getBytes(UTF_8));
        JsonObject o = new JsonObject();
        o.addProperty("token", unsigned + "." + sign(unsigned));
        return o;
    }

    /** The token's claims with the account's current state. */
    JsonObject claims(Account a, Req r) {
        JsonObject c = tokenClaims(a);
        c.addProperty("exp", r.exp);
        return c;
    }

    static String randomToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** The app id of a Basic client credential, base64 of "id:secret"; 401 when absent or malformed. */
    static String client(Req r) {
        String h = r.header("Authorization");
        if (h != null && h.startsWith("Basic ")) {
            try {
                String[] idSecret = new String(Base64.getDecoder().decode(h.substring(6).trim()), UTF_8).split(":", 2);
                if (idSecret.length == 2 && !idSecret[0].isEmpty() && !idSecret[1].isEmpty()) return idSecret[0];
            } catch (IllegalArgumentException ignored) {
            }
        }
        throw new Fail(401, "Client credential missing or invalid");
    }

    static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    Account byEmail(String email) {
        for (Account a : db.accounts.values()) if (a.email != null && key(a.email).equals(key(email))) return a;
        return null;
    }

    void setPassword(Account a, String pw) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        a.salt = Base64.getEncoder().encodeToString(salt);
        a.hash = hash(pw, a.salt);
    }

    static String hash(String pw, String salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(pw.toCharArray(), Base64.getDecoder().decode(salt), 10000, 256);
            return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Account newAccount(String email, String appId) {
        Account a = new Account();
        a.id = String.valueOf(++db.serial);
        a.email = email == null ? null : email.trim();
        a.appId = appId;
        a.creator = appId;
        a.role = "USER";
        a.active = true;
        a.locale = "en-US";
        a.tz = "UTC";
        a.registered = System.currentTimeMillis();
        db.accounts.put(a.id, a);
        return a;
    }

    Object signUp(Req r) {
        String app = client(r);
        JsonObject b = r.json();
        JsonObject d = b.has("account_detail") && b.get("account_detail").isJsonObject() ? b.getAsJsonObject("account_detail") : new JsonObject();
        String email = str(d, "email"), pw = str(b, "password");
        if (email == null || !email.contains("@")) throw new Fail(400, "E-mail missing or invalid");
        if (pw == null || pw.isEmpty()) throw new Fail(400, "Password missing");
        if (byEmail(email) != null) throw new Fail(409, "E-mail already registered");
        Account a = newAccount(email, app);
        setPassword(a, pw);
        a.active = !b.has("active") || b.get("active").isJsonNull() || b.get("active").getAsBoolean();
        a.firstName = str(d, "first_name");
        a.lastName = str(d, "last_name");
        if (str(d, "locale") != null) a.locale = str(d, "locale");
        if (str(d, "tz") != null) a.tz = str(d, "tz");
        if (str(d, "role") != null && !"ADMIN".equals(str(d, "role"))) a.role = str(d, "role");
        sendValidation(a, r);
        return json(201, tokenReply(a));
    }

    Object login(Req r) {
        JsonObject b = r.json();
        String email = str(b, "email"), pw = str(b, "password");
        if (email == null || pw == null) throw new Fail(400, "E-mail or password missing");
        Account a = byEmail(email);
        if (a == null || a.hash == null || !MessageDigest.isEqual(a.hash.getBytes(UTF_8), hash(pw, a.salt).getBytes(UTF_8))) {
            throw new Fail(403, "Wrong e-mail or password");
        }
        if (!a.active) throw new Fail(403, "Account disabled");
        return tokenReply(a);
    }

    /** Third-party sign-in: the account linked to the provider's user (the token's subject), made on first use. */
    Object connector(Req r) {
        String provider = r.args[0];
        if (!Arrays.asList("facebook", "twitter", "google").contains(provider)) throw new Fail(404, "Unknown connector " + provider);
        JsonObject b = r.json();
        String token = str(b, "token"), subject = str(b, "key"), email = null;
        if (token == null || token.isEmpty()) throw new Fail(400, "Token missing");
        String[] jwt = token.split("\\.");
        if (subject == null && jwt.length == 3) {
            try {
                JsonObject c = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(jwt[1]), UTF_8)).getAsJsonObject();
                subject = str(c, "sub");
                email = str(c, "email");
            } catch (RuntimeException e) {
                throw new Fail(403, "Token not accepted");
            }
        }
        if (subject == null) subject = token;
        String link = provider + ":" + subject;
        Account a = null;
        for (Account x : db.accounts.values()) if (link.equals(x.provider)) a = x;
        boolean isNew = a == null;
        if (isNew) {
            if (email != null && byEmail(email) != null) a = byEmail(email);
            else (a = newAccount(email, provider)).validated = email != null;
            a.provider = link;
        }
        JsonObject o = tokenReply(a);
        o.addProperty("isNew", isNew);
        return o;
    }

    void mail(String to, String subject, String text, String link) {
        Mail m = new Mail();
        m.to = to;
        m.subject = subject;
        m.text = text + "\n" + link;
        m.link = link;
        m.sent = System.currentTimeMillis();
        db.mails.add(m);
    }

    void sendValidation(Account a, Req r) {
        a.validateToken = randomToken();
        mail(a.email, "Confirm your e-mail address", "Open this link to confirm " + a.email + ":",
                r.base() + "/v1/account/validate/" + a.validateToken);
    }

    Object validate(String token) {
        for (Account a : db.accounts.values()) {
            if (token.equals(a.validateToken)) {
                a.validated = true;
                a.validateToken = null;
                return html(200, "E-mail confirmed", "<p>" + esc(a.email) + " is confirmed.</p>");
            }
        }
        return html(404, "Link expired", "<p>This confirmation link is not valid any more.</p>");
    }

    Object resetPassword(Req r) {
        client(r);
        Account a = byEmail(r.args[0]);
        if (a == null) throw new Fail(404, "No account for this e-mail");
        a.resetToken = randomToken();
        mail(a.email, "Reset your password", "Open this link to choose a new password:", r.base() + "/v1/account/password/new/" + a.resetToken);
        return status(200, "Reset mail sent");
    }

    Object newPassword(Req r) {
        Account a = null;
        for (Account x : db.accounts.values()) if (r.args[0].equals(x.resetToken)) a = x;
        if (a == null) return html(404, "Link expired", "<p>This reset link is not valid any more.</p>");
        String pw = r.params().get("password");
        if (r.method.equals("GET") || pw == null || pw.isEmpty()) {
            return html(200, "New password", "<form method=\"post\"><input type=\"password\" name=\"password\">"
                    + "<button type=\"submit\">Save</button></form>");
        }
        setPassword(a, pw);
        a.resetToken = null;
        return html(200, "Password changed", "<p>You can now log in with your new password.</p>");
    }

    Object changeEmail(Account a, Req r) {
        String email = str(r.json(), "new_email");
        if (email == null || !email.contains("@")) throw new Fail(400, "E-mail missing or invalid");
        Account other = byEmail(email);
        if (other != null && other != a) throw new Fail(409, "E-mail already registered");
        a.email = email.trim();
        a.validated = false;
        a.validateToken = null;
        return status(200, "E-mail changed");
    }

    JsonObject detailSelf(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("email", a.email);
        o.addProperty("first_name", a.firstName);
        o.addProperty("last_name", a.lastName);
        o.addProperty("locale", a.locale);
        o.addProperty("role", a.role);
        o.addProperty("tz", a.tz);
        return o;
    }

    JsonObject accountSelf(Account a) {
        JsonObject d = detailSelf(a);
        d.addProperty("account_id", a.id);
        d.addProperty("registration_date", a.registered);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("active", a.active);
        o.addProperty("creator", a.creator);
        o.add("account_detail", d);
        return o;
    }

    /** The stored profile, flat, with the account's names and e-mail; the units and gender the app needs are never left out. */
    Object profile(Account a, User u) {
        if (u.profile == null) throw new Fail(404, "No profile yet");
        JsonObject o = u.profile.deepCopy();
        o.addProperty("email", a.email);
        o.addProperty("isWithEmail", a.hash != null);
        o.addProperty("firstName", a.firstName);
        o.addProperty("lastName", a.lastName);
        if (str(o, "gender") == null) o.addProperty("gender", "NOTTOSAY");
        if (str(o, "heightUnit") == null) o.addProperty("heightUnit", "METRIC");
        if (str(o, "weightUnit") == null) o.addProperty("weightUnit", "METRIC");
        return o;
    }

    JsonObject avatar(Account a, User u, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("path", r.base() + "/files/avatar/" + a.id + ".jpg?v=" + u.avatarVersion);
        return o;
    }

    static void info(User u, JsonObject body) {
        if (body.has("info") && body.get("info").isJsonObject()) u.info = body.getAsJsonObject("info");
    }

    // ---------------------------------------------------------------- activity, heart rate, sleep

    static String str(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }

    static int num(JsonObject o, String k) {
        try {
            return o.has(k) && o.get(k).isJsonPrimitive() ? (int) Math.round(o.get(k).getAsDouble()) : 0;
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not a number: " + k);
        }
    }

    static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not a number: " + s);
        }
    }

    static LocalDate date(String s) {
        try {
            return LocalDate.parse(String.valueOf(s));
        } catch (DateTimeParseException e) {
            throw new Fail(400, "Bad date " + s + ", yyyy-MM-dd expected");
        }
    }

    /** A local time stamp, yyyy-MM-dd'T'HH:mm:ss. */
    static String ts(String s) {
        try {
            return LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s).format(TS);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new Fail(400, "Bad time " + s + ", yyyy-MM-dd'T'HH:mm:ss expected");
        }
    }

    static String type(String t) {
        if (!TYPES.contains(t)) throw new Fail(400, "Unknown activity type " + t + ", one of " + TYPES);
        return t;
    }

    /** Days of a period ending on day: 1d, 7d, Nd, Nw, Nm (months), Ny (years). */
    static List<LocalDate> days(LocalDate end, String period) {
        Matcher m = Pattern.compile("(\\d{1,3})([dwmy])").matcher(period);
        if (!m.matches() || Integer.parseInt(m.group(1)) == 0) throw new Fail(400, "Bad period " + period + ", e.g. 1d, 7d, 1m, 1y");
        int n = Integer.parseInt(m.group(1));
        LocalDate start;
        switch (m.group(2)) {
            case "d": start = end.minusDays(n - 1); break;
            case "w": start = end.minusDays(7L * n - 1); break;
            case "m": start = end.minusMonths(n).plusDays(1); break;
            default: start = end.minusYears(n).plusDays(1);
        }
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) out.add(d);
        return out;
    }

    Object uploadActivities(User u, JsonObject b) {
        if (!b.has("values") || !b.get("values").isJsonArray()) throw new Fail(400, "Values missing");
        int acts = 0, hearts = 0;
        for (JsonElement e : b.getAsJsonArray("values")) {
            if (!e.isJsonObject()) throw new Fail(400, "Value is not an object");
            JsonObject v = e.getAsJsonObject();
            String begin = ts(str(v, "beginTime"));
            if (v.has("steps")) {
                u.acts.put(begin, new int[]{num(v, "steps"), num(v, "distance"), num(v, "calories"), num(v, "duration")});
                acts++;
            } else if (num(v, "avgRate") > 0) {
                u.hearts.put(begin, num(v, "avgRate"));
                hearts++;
            }
        }
        info(u, b);
        return status(200, acts + " activity records and " + hearts + " heart-rate samples stored");
    }

    /** (minute of day, value) of every record of the type on a day. */
    static List<int[]> samples(User u, String type, LocalDate day) {
        List<int[]> out = new ArrayList<>();
        String from = day + "T", to = day + "U";
        if (type.equals("AVGRATE")) {
            for (Map.Entry<String, Integer> e : u.hearts.subMap(from, to).entrySet()) out.add(new int[]{minuteOf(e.getKey()), e.getValue()});
        } else {
            int i = TYPES.indexOf(type);
            for (Map.Entry<String, int[]> e : u.acts.subMap(from, to).entrySet()) out.add(new int[]{minuteOf(e.getKey()), e.getValue()[i]});
        }
        return out;
    }

    static int minuteOf(String ts) {
        return Integer.parseInt(ts.substring(11, 13)) * 60 + Integer.parseInt(ts.substring(14, 16));
    }

    /** Sum of the values, or for AVGRATE their integer mean. */
    static int total(String type, List<int[]> samples, int fromMinute, int toMinute) {
        long sum = 0;
        int n = 0;
        for (int[] s : samples) {
            if (s[0] >= fromMinute && s[0] < toMinute) {
                sum += s[1];
                n++;
            }
        }
        return type.equals("AVGRATE") ? (n == 0 ? 0 : (int) (sum / n)) : (int) sum;
    }

    static JsonObject hourly(User u, String type, LocalDate day) {
        List<int[]> s = samples(u, type, day);
        JsonArray hours = new JsonArray();
        for (int h = 0; h < 24; h++) hours.add(total(type, s, h * 60, h * 60 + 60));
        JsonObject o = new JsonObject();
        o.addProperty("day", day.toString());
        o.add("hours", hours);
        return o;
    }

    static JsonObject minute(User u, String type, LocalDate day) {
        List<int[]> s = samples(u, type, day);
        TreeSet<Integer> minutes = new TreeSet<>();
        for (int[] x : s) minutes.add(x[0]);
        JsonArray list = new JsonArray();
        for (int m : minutes) {
            JsonObject e = new JsonObject();
            e.addProperty("minute", m);
            e.addProperty("value", total(type, s, m, m + 1));
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("day", day.toString());
        o.add("minute", list);
        return o;
    }

    static JsonArray daily(User u, String type, LocalDate end, String period) {
        JsonArray out = new JsonArray();
        for (LocalDate d : days(end, period)) {
            JsonObject e = new JsonObject();
            e.addProperty("date", d.toString());
            e.addProperty("value", total(type, samples(u, type, d), 0, 1440));
            out.add(e);
        }
        return out;
    }

    static JsonArray summary(User u, LocalDate end, String period) {
        JsonArray out = new JsonArray();
        for (LocalDate d : days(end, period)) {
            for (String type : TYPES.subList(0, 4)) {
                JsonObject e = new JsonObject();
                e.addProperty("date", d.toString());
                e.addProperty("activity", type);
                e.addProperty("value", total(type, samples(u, type, d), 0, 1440));
                out.add(e);
            }
        }
        return out;
    }

    /** Stores a sleep upload; each gap between details counts toward the earlier one's state (BEGIN and AWAKE as awake). */
    Object uploadSleep(User u, JsonObject b) {
        if (!b.has("details") || !b.get("details").isJsonArray() || b.getAsJsonArray("details").size() == 0) {
            throw new Fail(400, "Sleep details missing");
        }
        TreeMap<String, String> byTime = new TreeMap<>();
        for (JsonElement e : b.getAsJsonArray("details")) {
            JsonObject d = e.getAsJsonObject();
            String type = String.valueOf(str(d, "type")).toUpperCase(Locale.ROOT);
            if (!Arrays.asList("BEGIN", "LIGHT", "DEEP", "AWAKE", "END").contains(type)) throw new Fail(400, "Unknown sleep state " + type);
            byTime.put(ts(str(d, "time")), type);
        }
        Sleep s = new Sleep();
        s.details = new ArrayList<>();
        long[] seconds = new long[3];   // light, deep, awake
        Map.Entry<String, String> prev = null;
        for (Map.Entry<String, String> e : byTime.entrySet()) {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("time", e.getKey());
            d.put("type", e.getValue());
            s.details.add(d);
            if (prev != null && !prev.getValue().equals("END")) {
                long gap = LocalDateTime.parse(e.getKey()).toEpochSecond(ZoneOffset.UTC) - LocalDateTime.parse(prev.getKey()).toEpochSecond(ZoneOffset.UTC);
                seconds[prev.getValue().equals("LIGHT") ? 0 : prev.getValue().equals("DEEP") ? 1 : 2] += gap;
            }
            prev = e;
        }
        s.beginTime = byTime.firstKey();
        s.endTime = byTime.lastKey();
        for (Map.Entry<String, String> e : byTime.entrySet()) if (e.getValue().equals("END")) s.endTime = e.getKey();
        s.lightDuration = (int) (seconds[0] / 60);
        s.deepDuration = (int) (seconds[1] / 60);
        s.awakeDuration = (int) (seconds[2] / 60);
        s.sleepDuration = s.lightDuration + s.deepDuration;
        Sleep old = null;
        for (Sleep x : u.sleeps) if (x.beginTime.equals(s.beginTime)) old = x;
        if (old != null) u.sleeps.remove(old);
        s.sleepId = old != null ? old.sleepId : ++db.serial;
        u.sleeps.add(s);
        u.sleeps.sort(Comparator.comparing((Sleep x) -> x.endTime));
        info(u, b);
        JsonObject o = status(200, "Sleep stored");
        o.addProperty("sleepId", s.sleepId);
        return o;
    }

    static JsonArray sleeps(User u, LocalDate end, String period, boolean withDetail) {
        List<LocalDate> range = days(end, period);
        JsonArray out = new JsonArray();
        for (Sleep s : u.sleeps) {
            LocalDate d = LocalDate.parse(s.endTime.substring(0, 10));
            if (d.isBefore(range.get(0)) || d.isAfter(end)) continue;
            JsonObject o = GSON.toJsonTree(s).getAsJsonObject();
            if (!withDetail) o.remove("details");
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- sports, banners, devices, firmware

    Object saveSport(User u, JsonObject b) {
        if (!b.has("sport") || !b.get("sport").isJsonObject()) throw new Fail(400, "Sport missing");
        JsonObject s = b.getAsJsonObject("sport").deepCopy();
        String start = ts(str(s, "startTime"));
        Integer id = null;
        for (Map.Entry<Integer, JsonObject> e : u.sports.entrySet()) {
            if (start.equals(str(e.getValue(), "startTime")) && num(e.getValue(), "mode") == num(s, "mode")) id = e.getKey();
        }
        boolean created = id == null;
        if (created) id = ++db.serial;
        s.addProperty("sportId", id);
        s.addProperty("startTime", start);
        if (!s.has("sportItems")) s.add("sportItems", new JsonArray());
        if (!s.has("sportGpsItems")) s.add("sportGpsItems", new JsonArray());
        u.sports.put(id, s);
        info(u, b);
        JsonObject o = status(created ? 201 : 200, created ? "Sport saved" : "Sport updated");
        o.addProperty("sportId", id);
        return json(created ? 201 : 200, o);
    }

    static JsonObject sportsOfDay(User u, LocalDate day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : u.sports.values()) {
            if (!String.valueOf(str(s, "startTime")).startsWith(day.toString())) continue;
            JsonObject summary = s.deepCopy();
            summary.remove("sportItems");
            summary.remove("sportGpsItems");
            list.add(summary);
        }
        list.sort(Comparator.comparing(s -> str(s, "startTime")));
        JsonArray sports = new JsonArray();
        list.forEach(sports::add);
        JsonObject o = new JsonObject();
        o.add("sports", sports);
        return o;
    }

    JsonArray banners(Req r) {
        JsonArray out = new JsonArray();
        for (Banner b : db.banners) {
            if (!b.active) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", b.name);
            o.addProperty("url", r.base() + "/files/banner/" + urlPart(b.name) + "?v=" + b.version);
            o.addProperty("link", b.link);
            o.addProperty("active", true);
            out.add(o);
        }
        return out;
    }

    static String urlPart(String s) {
        return URLEncoder.encode(s, UTF_8).replace("+", "%20");
    }

    /** Records the watch (by device id, else its address) with its model, firmware and app; answers the client info. */
    Object pair(User u, JsonObject b) {
        if (!b.has("device") || !b.get("device").isJsonObject()) throw new Fail(400, "Device missing");
        JsonObject dev = b.getAsJsonObject("device");
        String id = str(dev, "id") != null && !str(dev, "id").isEmpty() ? str(dev, "id") : str(dev, "sim");
        if (id == null || id.isEmpty()) throw new Fail(400, "Device id missing");
        u.devices.removeIf(d -> id.equals(str(d, "key")));
        JsonObject d = b.deepCopy();
        d.addProperty("key", id);
        d.addProperty("pairedAt", System.currentTimeMillis());
        u.devices.add(d);
        u.info = b;
        return b;
    }

    /** The app's version form: "X_V1.2.3" gives "V010203", "X_V0102" gives "V010200". */
    static String version(String fw) {
        if (fw == null) return "";
        String[] p = fw.split("_");
        String v = p.length >= 2 ? p[1] : fw;
        String[] dots = v.replace("V", "").split("\\.");
        if (dots.length == 3) {
            StringBuilder sb = new StringBuilder("V");
            for (String x : dots) {
                try {
                    sb.append(String.format("%02d", Integer.parseInt(x)));
                } catch (NumberFormatException e) {
                    return "";
                }
            }
            return sb.toString();
        }
        return v.length() == 4 || v.length() == 5 ? "V" + v.replace("V", "") + "00" : v;
    }

    static long vnum(String v) {
        try {
            return Long.parseLong(v.replace("V", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    Release release(String model, String versionTxt) {
        for (Release r : db.firmware) if (r.model.equals(model) && r.versionTxt.equals(versionTxt)) return r;
        return null;
    }

    /** Versions known for a model: released ones and those reported by paired watches. */
    TreeSet<String> versions(String model) {
        TreeSet<String> out = new TreeSet<>(Comparator.comparingLong(StandinServer::vnum).thenComparing(Comparator.naturalOrder()));
        for (Release r : db.firmware) if (r.model.equals(model)) out.add(r.versionTxt);
        for (User u : db.users.values()) {
            for (JsonObject d : u.devices) {
                JsonObject dev = d.getAsJsonObject("device");
                if (model.equals(str(dev, "firmwareName")) && vnum(version(str(dev, "firmwareVersion"))) >= 0) {
                    out.add(version(str(dev, "firmwareVersion")));
                }
            }
        }
        return out;
    }

    Object latestFirmware(User u, Req r) {
        JsonObject last = null;
        for (JsonObject d : u.devices) if (last == null || d.get("pairedAt").getAsLong() >= last.get("pairedAt").getAsLong()) last = d;
        if (last == null) throw new Fail(404, "No paired watch");
        String model = str(last.getAsJsonObject("device"), "firmwareName");
        if (model == null || model.isEmpty()) throw new Fail(404, "Watch model unknown");
        JsonArray list = new JsonArray();
        String url = "";
        for (String v : versions(model).descendingSet()) {
            Release rel = release(model, v);
            JsonObject f = new JsonObject();
            f.addProperty("name", model);
            f.addProperty("versionTxt", v);
            f.addProperty("size", rel == null ? 0 : rel.files.stream().mapToInt(x -> blobs.get("firmware/" + model + "/" + v + "/" + x).length).sum());
            if (list.size() == 0 && rel != null) url = r.base() + "/v1/firmware/package/" + urlPart(model) + "/" + v + ".zip";
            list.add(f);
        }
        JsonObject o = new JsonObject();
        o.addProperty("globalUrl", url);
        o.add("firmwares", list);
        return o;
    }

    /** The package: for every older known version, a folder with config.cfg, crc.data and the release's bins. */
    Object firmwarePackage(String model, String v) throws IOException {
        Release rel = release(model, v);
        if (rel == null) throw new Fail(404, "No firmware " + v + " for " + model);
        ByteArrayOutputStream bins = new ByteArrayOutputStream();
        List<String> names = new ArrayList<>();
        for (String f : rel.files) {
            if (f.equals("config.cfg")) continue;
            names.add(f);
            bins.write(blobs.get("firmware/" + model + "/" + v + "/" + f));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String from : versions(model).headSet(v)) {
                byte[] cfg = blobs.get("firmware/" + model + "/" + v + "/config.cfg");
                if (cfg == null) cfg = ("model=" + model + "\nfrom=" + from + "\nto=" + v + "\nfiles=" + String.join(",", names) + "\n").getBytes(UTF_8);
                entry(zip, from + "/config.cfg", cfg);
                entry(zip, from + "/crc.data", (crc16(bins.toByteArray()) + "\n").getBytes(UTF_8));
                for (String f : names) entry(zip, from + "/" + f, blobs.get("firmware/" + model + "/" + v + "/" + f));
            }
        }
        return file(out.toByteArray(), "application/zip");
    }

    static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** CRC-16/CCITT-FALSE. */
    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            crc &= 0xFFFF;
        }
        return crc;
    }

    Object files(Req r) {
        if (r.is("GET /files/avatar/{}")) {
            byte[] b = blobs.get("avatar/" + r.args[0].replaceAll("\\.jpg$", ""));
            if (b == null) throw new Fail(404, "No avatar");
            return file(b, b.length > 1 && b[0] == (byte) 0x89 && b[1] == 'P' ? "image/png" : "image/jpeg");
        }
        if (r.is("GET /files/banner/{}")) {
            byte[] b = blobs.get("banner/" + r.args[0]);
            if (b == null) throw new Fail(404, "No banner");
            return file(b, b.length > 1 && b[0] == (byte) 0x89 && b[1] == 'P' ? "image/png" : "image/jpeg");
        }
        throw new Fail(404, "No such file");
    }

    Object admin(Req r) throws IOException {
        if (r.is("GET /admin/mail/{}")) return mails(r.args[0]);
        if (r.is("PUT /admin/banners/{}")) {
            addBanner(r.args[0], r.body, r.q.get("link"), !"false".equals(r.q.get("active")));
            return banners(r);
        }
        if (r.is("PUT /admin/firmware/{}/{}/{}")) {
            addFirmware(r.args[0], r.args[1], r.args[2], r.body);
            return release(r.args[0], r.args[1]);
        }
        if (r.is("PUT /admin/epo/{}")) {
            putEpo(r.args[0], r.body);
            return status(200, "EPO file stored");
        }
        if (r.is("POST /admin/reset")) {
            reset();
            return status(200, "All data removed");
        }
        throw new Fail(404, "No such admin resource");
    }

    // ---------------------------------------------------------------- EPO files

    /**
     * An EPO file (named by the last path segment) stored under its name, else for "...<n>.DAT" one made for day n (1 = today, UTC): four 6-hour
     * segments of 32 satellite records of 72 bytes, each starting with the segment's GPS hour (24 bits, little-endian)
     * and the satellite number; the orbit words are filler, since no ephemeris source is at hand.
     */
    Object epo(Req r) {
        String name = r.seg.isEmpty() ? "" : r.seg.get(r.seg.size() - 1);
        if (!r.method.equals("GET")) throw new Fail(404, "No such EPO resource");
        byte[] b = blobs.get("epo/" + name);
        if (b != null) return file(b, "application/octet-stream");
        Matcher m = Pattern.compile("(?i)(\\d{1,3})\\.dat$").matcher(name);
        if (!m.find()) throw new Fail(404, "No EPO file " + name);
        long day = LocalDate.now(ZoneOffset.UTC).plusDays(Integer.parseInt(m.group(1)) - 1).toEpochDay();
        long gpsHour0 = (day - LocalDate.of(1980, 1, 6).toEpochDay()) * 24;
        byte[] out = new byte[4 * 32 * 72];
        for (int seg = 0; seg < 4; seg++) {
            for (int sv = 0; sv < 32; sv++) {
                int at = (seg * 32 + sv) * 72;
                long hour = gpsHour0 + seg * 6L;
                out[at] = (byte) hour;
                out[at + 1] = (byte) (hour >> 8);
                out[at + 2] = (byte) (hour >> 16);
                out[at + 3] = (byte) (sv + 1);
                for (int i = 4; i < 72; i++) out[at + i] = (byte) (hour * 31 + sv * 17 + i * 7);
            }
        }
        return file(out, "application/octet-stream");
    }

    // ---------------------------------------------------------------- places and weather

    void seedPlaces() {
        String list = "Geneva|CH|46.2044|6.1432|ChIJ6-LQkwZljEcRObwLezWVtqA;Zurich|CH|47.3769|8.5417;Bern|CH|46.948|7.4474;"
                + "Lausanne|CH|46.5197|6.6323;Basel|CH|47.5596|7.5886;Paris|FR|48.8566|2.3522;Lyon|FR|45.764|4.8357;"
                + "Marseille|FR|43.2965|5.3698;London|GB|51.5072|-0.1276;Berlin|DE|52.52|13.405;Munich/München|DE|48.1351|11.582;"
                + "Hamburg|DE|53.5511|9.9937;Madrid|ES|40.4168|-3.7038;Barcelona|ES|41.3874|2.1686;Rome/Roma|IT|41.9028|12.4964;"
                + "Milan/Milano|IT|45.4642|9.19;Vienna/Wien|AT|48.2082|16.3738;Amsterdam|NL|52.3676|4.9041;Brussels|BE|50.8503|4.3517;"
                + "Lisbon/Lisboa|PT|38.7223|-9.1393;Moscow/Москва|RU|55.7558|37.6173;New York|US|40.7128|-74.006;"
                + "Los Angeles|US|34.0522|-118.2437;Chicago|US|41.8781|-87.6298;San Francisco|US|37.7749|-122.4194;"
                + "Toronto|CA|43.6532|-79.3832;Mexico City|MX|19.4326|-99.1332;Rio de Janeiro|BR|-22.9068|-43.1729;"
                + "Tokyo/東京|JP|35.6762|139.6503;Osaka/大阪|JP|34.6937|135.5023;Seoul|KR|37.5665|126.978;"
                + "Beijing/北京|CN|39.9042|116.4074;Shanghai/上海|CN|31.2304|121.4737;Shenzhen/深圳|CN|22.5431|114.0579;"
                + "Guangzhou/广州|CN|23.1291|113.2644;Hong Kong/香港|HK|22.3193|114.1694;Taipei/台北|TW|25.033|121.5654;"
                + "Singapore|SG|1.3521|103.8198;Dubai|AE|25.2048|55.2708;Cairo|EG|30.0444|31.2357;Sydney|AU|-33.8688|151.2093";
        for (String row : list.split(";")) {
            String[] f = row.split("\\|");
            Place p = new Place();
            p.name = f[0];
            p.country = f[1];
            p.lat = Double.parseDouble(f[2]);
            p.lng = Double.parseDouble(f[3]);
            p.id = f.length > 4 ? f[4] : "pl-" + f[0].replaceAll("/.*", "").toLowerCase(Locale.ROOT).replace(' ', '-');
            db.places.add(p);
        }
    }

    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    static String name(Place p, String lang) {
        String[] names = p.name.split("/");
        return lang != null && names.length > 1 && !lang.startsWith("en") && Locale.forLanguageTag(lang).getLanguage().matches("zh|ja|ru")
                ? names[1] : names[0];
    }

    static String country(Place p, String lang) {
        return new Locale("", p.country).getDisplayCountry(Locale.forLanguageTag(lang == null ? "en" : lang));
    }

    List<Place> search(String input) {
        String in = fold(input);
        List<Place> out = new ArrayList<>();
        if (in.isEmpty()) return out;
        for (Place p : db.places) {
            for (String n : p.name.split("/")) {
                if (fold(n).startsWith(in) || fold(n + ", " + country(p, "en")).startsWith(in)) {
                    out.add(p);
                    break;
                }
            }
        }
        return out.size() > 5 ? out.subList(0, 5) : out;
    }

    /** A geocoding answer (Google's shape) for an address that names one of the known places. */
    Object geocode(Req r) {
        // Google's geocoder needs a key, resolves any address and returns address_components,
        // place_id and types. Here no key is read, only an address that is a seeded place id or
        // whose text before the first comma is a seeded name matches, and a result carries just
        // formatted_address (name plus country code) and geometry.
        if (!r.is("GET /maps/api/geocode/json")) throw new Fail(404, "No such geocoding resource");
        Place p = place(String.valueOf(r.q.get("address")).trim());
        JsonArray results = new JsonArray();
        if (p != null) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", p.lat);
            location.addProperty("lng", p.lng);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", p.name + ", " + p.country);
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", p != null ? "OK" : "ZERO_RESULTS");
        return answer;
    }

    Place place(String idOrName) {
        for (Place p : db.places) if (p.id.equals(idOrName)) return p;
        String in = fold(idOrName.replaceAll(",.*", ""));
        for (Place p : db.places) for (String n : p.name.split("/")) if (fold(n).equals(in)) return p;
        return null;
    }

    Place nearest(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : db.places) {
            double dLat = p.lat - lat, dLng = (p.lng - lng) * Math.cos(Math.toRadians(lat)), d = dLat * dLat + dLng * dLng;
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    static JsonObject location(Place p) {
        JsonObject loc = new JsonObject();
        loc.addProperty("lat", p.lat);
        loc.addProperty("lng", p.lng);
        return loc;
    }

    Object places(Req r) {
        String lang = r.q.getOrDefault("language", "en");
        // Google requires a key and answers a missing input with HTTP 200 and status
        // INVALID_REQUEST. Here the key is ignored and a missing input gives HTTP 400 with this
        // server's error body.
        if (r.is("GET /maps/api/place/autocomplete/json")) {
            if (r.q.get("input") == null) throw new Fail(400, "Parameter input is required");
            JsonArray preds = new JsonArray();
            for (Place p : search(r.q.get("input"))) {
                JsonObject o = new JsonObject(), sf = new JsonObject(), geo = new JsonObject();
                o.addProperty("description", name(p, lang) + ", " + country(p, lang));
                o.addProperty("place_id", p.id);
                sf.addProperty("main_text", name(p, lang));
                sf.addProperty("secondary_text", country(p, lang));
                o.add("structured_formatting", sf);
                geo.add("location", location(p));
                // Google's autocomplete predictions carry no geometry; this server adds each
                // place's location to them.
                o.add("geometry", geo);
                preds.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", preds.size() == 0 ? "ZERO_RESULTS" : "OK");
            o.add("predictions", preds);
            return o;
        }
        if (r.is("GET /maps/api/place/details/json")) {
            Place p = place(String.valueOf(r.q.get("place_id")));
            // Google returns HTTP 200 with a NOT_FOUND or INVALID_REQUEST status for an unknown
            // place_id; here it is HTTP 404.
            if (p == null) throw new Fail(404, "Unknown place");
            JsonObject res = new JsonObject(), geo = new JsonObject(), o = new JsonObject();
            res.addProperty("place_id", p.id);
            res.addProperty("name", name(p, lang));
            res.addProperty("formatted_address", name(p, lang) + ", " + country(p, lang));
            geo.add("location", location(p));
            res.add("geometry", geo);
            o.addProperty("status", "OK");
            o.add("result", res);
            return o;
        }
        // Baidu's suggestion API requires an ak key, which is not read here. The district is
        // always empty and city repeats the place name.
        if (r.is("GET /place/v2/suggestion")) {
            if (r.q.get("query") == null) throw new Fail(400, "Parameter query is required");
            JsonArray res = new JsonArray();
            for (Place p : search(r.q.get("query"))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", name(p, "zh"));
                o.addProperty("city", name(p, "zh"));
                o.addProperty("district", "");
                o.addProperty("uid", p.id);
                o.add("location", location(p));
                res.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("message", "ok");
            o.add("result", res);
            return o;
        }
        throw new Fail(404, "No such place resource");
    }

    /** A number in [0, 1) fixed by place, day and purpose. */
    static double noise(double lat, double lng, long day, int salt) {
        long h = Math.round(lat * 100) * 73856093L ^ Math.round(lng * 100) * 19349663L ^ day * 83492791L ^ salt * 2654435761L;
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        return (h >>> 11) / (double) (1L << 53);
    }

    /** Day's [min, max] in C from latitude and season, varied from day to day. */
    static double[] temps(double lat, double lng, LocalDate d) {
        double season = Math.cos(2 * Math.PI * (d.getDayOfYear() - 196) / 365.25) * Math.signum(lat);
        double mean = 28 - 0.4 * Math.abs(lat) + season * 0.2 * Math.min(Math.abs(lat), 60) + 6 * (noise(lat, lng, d.toEpochDay(), 1) - 0.5);
        double swing = 4 + 6 * noise(lat, lng, d.toEpochDay(), 2);
        return new double[]{mean - swing / 2, mean + swing / 2};
    }

    static double tempAt(double[] t, int hour) {
        return t[0] + (t[1] - t[0]) * (1 + Math.sin(2 * Math.PI * (hour - 9) / 24)) / 2;
    }

    static final String[][] CODES = {{"113", "Sunny"}, {"116", "Partly cloudy"}, {"119", "Cloudy"}, {"296", "Light rain"},
            {"308", "Heavy rain"}, {"326", "Light snow"}, {"338", "Heavy snow"}};

    static String[] sky(double lat, double lng, LocalDate d, double max) {
        double n = noise(lat, lng, d.toEpochDay(), 3);
        int i = n < 0.35 ? 0 : n < 0.55 ? 1 : n < 0.7 ? 2 : n < 0.9 ? 3 : 4;
        return CODES[i >= 3 && max < 2 ? i + 2 : i];
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static JsonArray values(String v) {
        JsonArray a = new JsonArray();
        a.add(put(new JsonObject(), "value", v));
        return a;
    }

    static long f(double c) {
        return Math.round(c * 9 / 5 + 32);
    }

    static String clock(double hours) {
        int m = (int) Math.round(((hours % 24) + 24) % 24 * 60);
        return String.format("%02d:%02d %s", (m / 60 + 11) % 12 + 1, m % 60, m / 60 < 12 ? "AM" : "PM");
    }

    /** A forecast in WorldWeather's shape for coordinates, a place id or a city name, from a seasonal climate model. */
    Object weather(Req r) {
        // The real forecast service needs a key and reports observed and forecast values. Here no
        // key is read, and only temperature and sky vary, through temps and sky. Humidity,
        // pressure, wind, visibility and the dew-point offset are fixed, and icon URLs are empty.
        if (!r.is("GET /v1/weather")) throw new Fail(404, "No such weather resource");
        String q = r.q.get("q");
        if (q == null || q.trim().isEmpty()) throw new Fail(400, "Parameter q is required");
        int days = Math.max(1, Math.min(14, r.q.containsKey("num_of_days") ? integer(r.q.get("num_of_days")) : 3));
        Matcher m = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*").matcher(q);
        double lat, lng;
        Place p;
        if (m.matches()) {
            lat = Double.parseDouble(m.group(1));
            lng = Double.parseDouble(m.group(2));
            p = nearest(lat, lng);
        } else {
            p = place(q.trim());
            if (p == null) throw new Fail(404, "Unknown location " + q);
            lat = p.lat;
            lng = p.lng;
        }
        String lang = r.q.getOrDefault("lang", "en");
        LocalDate today = LocalDate.now();
        int hour = LocalTime.now().getHour();
        JsonArray weather = new JsonArray();
        for (int i = 0; i < days; i++) {
            LocalDate d = today.plusDays(i);
            double[] t = temps(lat, lng, d);
            String[] code = sky(lat, lng, d, t[1]);
            double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + d.getDayOfYear()) / 365);
            double cosH = Math.max(-1, Math.min(1, -Math.tan(Math.toRadians(lat)) * Math.tan(decl)));
            double dayLength = 24 * Math.acos(cosH) / Math.PI;
            double moonAge = ((d.toEpochDay() - LocalDate.of(2000, 1, 6).toEpochDay()) % 29.53 + 29.53) % 29.53;
            String[] phases = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};
            JsonArray hourly = new JsonArray();
            for (int h = 0; h < 24; h += 3) {
                double c = tempAt(t, h);
                hourly.add(put(new JsonObject(), "time", h * 100, "tempC", Math.round(c), "tempF", f(c), "FeelsLikeC", Math.round(c),
                        "FeelsLikeF", f(c), "DewPointC", Math.round(c - 5), "DewPointF", f(c - 5), "HeatIndexC", Math.round(c),
                        "HeatIndexF", f(c), "WindChillC", Math.round(c), "WindChillF", f(c), "WindGustKmph", 15, "WindGustMiles", 9,
                        "chanceoffog", 0, "chanceoffrost", c < 0 ? 80 : 0, "chanceofhightemp", c > 30 ? 80 : 0,
                        "chanceofovercast", code[0].equals("113") ? 10 : 70, "chanceofrain", code[1].contains("rain") ? 80 : 5,
                        "chanceofremdry", code[1].contains("rain") ? 10 : 90, "chanceofsnow", code[1].contains("snow") ? 80 : 0,
                        "chanceofsunshine", code[0].equals("113") ? 90 : 20, "chanceofthunder", 0, "chanceofwindy", 10,
                        "cloudcover", code[0].equals("113") ? 5 : 70, "humidity", 60, "precipMM", code[1].contains("Heavy") ? 4.0 : 0.0,
                        "pressure", 1015, "visibility", 10, "weatherCode", code[0], "weatherDesc", values(code[1]),
                        "weatherIconUrl", values(""), "winddir16Point", "W", "winddirDegree", 270, "windspeedKmph", 10, "windspeedMiles", 6));
            }
            JsonArray astronomy = new JsonArray();
            astronomy.add(put(new JsonObject(), "sunrise", clock(12 - dayLength / 2), "sunset", clock(12 + dayLength / 2),
                    "moonrise", clock(6 + moonAge * 24 / 29.53), "moonset", clock(18 + moonAge * 24 / 29.53),
                    "moon_phase", phases[(int) Math.round(moonAge / 29.53 * 8) % 8],
                    "moon_illumination", Math.round(50 * (1 - Math.cos(2 * Math.PI * moonAge / 29.53)))));
            weather.add(put(new JsonObject(), "date", d, "maxtempC", Math.round(t[1]), "maxtempF", f(t[1]), "mintempC", Math.round(t[0]),
                    "mintempF", f(t[0]), "sunHour", Math.round(dayLength * (code[0].equals("113") ? 0.9 : 0.4) * 10) / 10.0,
                    "totalSnow_cm", code[1].contains("snow") ? 2.0 : 0.0, "uvIndex", Math.max(1, Math.round(t[1] / 5)),
                    "astronomy", astronomy, "hourly", hourly));
        }
        double[] t = temps(lat, lng, today);
        double c = tempAt(t, hour);
        String[] code = sky(lat, lng, today, t[1]);
        JsonArray current = new JsonArray();
        current.add(put(new JsonObject(), "temp_C", Math.round(c), "temp_F", f(c), "FeelsLikeC", Math.round(c), "FeelsLikeF", f(c),
                "cloudcover", code[0].equals("113") ? 5 : 70, "humidity", 60, "observation_time", clock(hour),
                "precipMM", code[1].contains("Heavy") ? 4.0 : 0.0, "pressure", 1015, "visibility", 10, "weatherCode", code[0],
                "weatherDesc", values(code[1]), "weatherIconUrl", values(""), "winddir16Point", "W", "winddirDegree", 270,
                "windspeedKmph", 10, "windspeedMiles", 6));
        JsonArray request = new JsonArray();
        request.add(put(new JsonObject(), "query", p == null ? q : name(p, lang) + ", " + country(p, lang), "type", m.matches() ? "LatLon" : "City"));
        JsonObject data = put(new JsonObject(), "request", request, "current_condition", current, "weather", weather);
        return put(new JsonObject(), "data", data);
    }

    // ---------------------------------------------------------------- community pages

    Object community(Req r) {
        Map<String, String> p = r.params();
        if (!r.seg.isEmpty() && r.seg.get(0).startsWith("token=")) form(r.seg.get(0), p);
        String token = p.get("token");
        Account a;
        try {
            a = verify(String.valueOf(token), r);
        } catch (Fail f) {
            return html(401, "Community", "<p>Please log in to the app to join the community.</p>");
        }
        User u = user(a);
        String nick = u.profile != null && str(u.profile, "nickname") != null ? str(u.profile, "nickname") : a.email;
        if (r.method.equals("POST") && p.get("text") != null && !p.get("text").trim().isEmpty()) {
            db.posts.add(put(new JsonObject(), "author", nick, "text", p.get("text").trim(), "time", LocalDateTime.now().withNano(0)));
            Reply redirect = html(303, "Community", "");
            redirect.location = "/?token=" + urlPart(token) + "&id=" + p.getOrDefault("id", "1");
            return redirect;
        }
        StringBuilder sb = new StringBuilder("<p>Welcome, " + esc(nick) + ".</p><form method=\"post\" action=\"/post\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + esc(token) + "\"><textarea name=\"text\"></textarea>"
                + "<button type=\"submit\">Post</button></form><ul>");
        for (int i = db.posts.size() - 1; i >= 0; i--) {
            JsonObject post = db.posts.get(i);
            sb.append("<li><b>").append(esc(str(post, "author"))).append("</b> ").append(esc(str(post, "time")))
                    .append("<br>").append(esc(str(post, "text"))).append("</li>");
        }
        return html(200, "Community", sb.append("</ul>").toString());
    }

    // ---------------------------------------------------------------- Strava

    JsonObject stravaGet(String kind, String id) {
        return db.strava.get(kind + ":" + id);
    }

    void stravaPut(String kind, String id, JsonObject o) {
        db.strava.put(kind + ":" + id, o);
    }

    JsonObject athlete(Req r) {
        String h = r.header("Authorization");
        String token = h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : r.params().get("access_token");
        JsonObject t = token == null ? null : stravaGet("token", token);
        if (t == null || t.get("expires_at").getAsLong() < Instant.now().getEpochSecond()) throw new Fail(401, "Authorization Error");
        return stravaGet("athlete", str(t, "athlete"));
    }

    JsonObject stravaTokens(String athleteId) {
        long exp = Instant.now().getEpochSecond() + 6 * 3600;
        String access = randomToken(), refresh = randomToken();
        stravaPut("token", access, put(new JsonObject(), "athlete", athleteId, "refresh", refresh, "expires_at", exp));
        stravaPut("refresh", refresh, put(new JsonObject(), "athlete", athleteId));
        JsonObject o = put(new JsonObject(), "token_type", "Bearer", "access_token", access, "refresh_token", refresh);
        o.addProperty("expires_at", exp);
        o.addProperty("expires_in", 6 * 3600);
        o.add("athlete", stravaGet("athlete", athleteId));
        return o;
    }

    JsonObject stravaActivity(JsonObject athlete, String name, String type, String start, int elapsed, double distance,
                              String description, boolean trainer, boolean commute, String externalId) {
        int id = ++db.serial;
        JsonObject a = put(new JsonObject(), "name", name, "type", type, "sport_type", type, "start_date_local", start,
                "description", description == null ? "" : description);
        a.addProperty("id", id);
        a.addProperty("elapsed_time", elapsed);
        // Strava works out moving time from the recorded data, separately from elapsed time; here
        // both are the same number.
        a.addProperty("moving_time", elapsed);
        a.addProperty("distance", distance);
        a.addProperty("trainer", trainer);
        a.addProperty("commute", commute);
        a.addProperty("external_id", externalId);
        JsonObject owner = new JsonObject();
        owner.add("id", athlete.get("id"));
        a.add("athlete", owner);
        stravaPut("activity", String.valueOf(id), a);
        return a;
    }

    static String stravaType(String s) {
        String t = s == null ? "" : s.toLowerCase(Locale.ROOT);
        switch (t) {
            case "walking": case "walk": return "Walk";
            case "biking": case "ride": return "Ride";
            case "swimming": case "swim": return "Swim";
            case "hiking": case "hike": return "Hike";
            default: return "Run";
        }
    }

    Object strava(Req r) throws IOException {
        Map<String, String> p = r.params();
        // Strava shows the athlete a consent page and also requires response_type. Here any
        // request with client_id and redirect_uri at once creates a new athlete (first name
        // Athlete, last name its id) and redirects with a code. So every authorization yields a
        // different athlete, and scope defaults to read.
        if (r.is("GET /oauth/authorize") || r.is("GET /oauth/mobile/authorize")) {
            String redirect = p.get("redirect_uri");
            if (p.get("client_id") == null || redirect == null) throw new Fail(400, "client_id and redirect_uri are required");
            int athleteId = ++db.serial;
            JsonObject athlete = put(new JsonObject(), "firstname", "Athlete", "lastname", athleteId);
            athlete.addProperty("id", athleteId);
            stravaPut("athlete", String.valueOf(athleteId), athlete);
            String code = randomToken();
            stravaPut("code", code, put(new JsonObject(), "athlete", athleteId, "client", p.get("client_id")));
            Reply reply = html(302, "Authorized", "");
            reply.location = redirect + (redirect.contains("?") ? "&" : "?") + "state=" + urlPart(p.getOrDefault("state", ""))
                    + "&code=" + code + "&scope=" + urlPart(p.getOrDefault("scope", "read"));
            return reply;
        }
        if (r.is("POST /oauth/token")) {
            // Strava rejects a wrong client_secret. Here the secret only has to be present, and
            // only client_id is compared with the client stored for the code.
            if (p.get("client_id") == null || p.get("client_secret") == null) throw new Fail(400, "client_id and client_secret are required");
            if ("refresh_token".equals(p.get("grant_type"))) {
                JsonObject ref = p.get("refresh_token") == null ? null : stravaGet("refresh", p.get("refresh_token"));
                if (ref == null) throw new Fail(400, "Invalid refresh_token");
                db.strava.remove("refresh:" + p.get("refresh_token"));
                return stravaTokens(str(ref, "athlete"));
            }
            JsonObject code = p.get("code") == null ? null : db.strava.remove("code:" + p.get("code"));
            if (code == null || !p.get("client_id").equals(str(code, "client"))) throw new Fail(400, "Invalid code");
            return stravaTokens(str(code, "athlete"));
        }
        if (r.is("POST /oauth/deauthorize")) {
            athlete(r);
            String h = r.header("Authorization");
            String token = h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : p.get("access_token");
            JsonObject t = db.strava.remove("token:" + token);
            db.strava.remove("refresh:" + str(t, "refresh"));
            return put(new JsonObject(), "access_token", token);
        }
        JsonObject athlete = athlete(r);
        String me = athlete.get("id").getAsString();
        // Strava queues an upload, first answers that it is still being processed with no activity
        // id, and also accepts fit and gpx files. Here only tcx or tcx.gz passes, the file is
        // parsed at once, and the reply already carries the final status or error together with
        // the activity id.
        if (r.is("POST /api/v3/uploads")) {
            byte[][] f = multipart(r).get("file");
            String dataType = p.get("data_type");
            if (f == null || f[1].length == 0) throw new Fail(400, "file is required");
            if (!"tcx".equals(dataType) && !"tcx.gz".equals(dataType)) throw new Fail(400, "data_type must be tcx");
            int id = ++db.serial;
            JsonObject up = put(new JsonObject(), "id_str", id, "external_id", p.getOrDefault("external_id", f[0] == null ? "" : new String(f[0], UTF_8)));
            up.addProperty("id", id);
            up.addProperty("athlete", me);
            try {
                NodeList acts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(f[1]))
                        .getElementsByTagName("Activity");
                if (acts.getLength() == 0) throw new IllegalArgumentException("no activity in file");
                List<String> duplicates = new ArrayList<>();
                for (int k = 0; k < acts.getLength(); k++) {
                    Element act = (Element) acts.item(k);
                    String start = text(act, "Id"), dup = null;
                    for (Map.Entry<String, JsonObject> e : db.strava.entrySet()) {
                        if (e.getKey().startsWith("activity:") && start.equals(str(e.getValue(), "start_date_local"))
                                && me.equals(e.getValue().getAsJsonObject("athlete").get("id").getAsString())) dup = e.getKey().substring(9);
                    }
                    if (dup != null) {
                        duplicates.add(dup);
                        continue;
                    }
                    double seconds = 0, meters = 0;
                    NodeList laps = act.getElementsByTagName("Lap");
                    for (int i = 0; i < laps.getLength(); i++) {
                        seconds += Double.parseDouble(text((Element) laps.item(i), "TotalTimeSeconds"));
                        meters += Double.parseDouble(text((Element) laps.item(i), "DistanceMeters"));
                    }
                    String type = stravaType(act.getAttribute("Sport"));
                    JsonObject a = stravaActivity(athlete, p.getOrDefault("name", type), type, start, (int) seconds, meters,
                            p.get("description"), "1".equals(p.get("trainer")), "1".equals(p.get("commute")), str(up, "external_id"));
                    if (!up.has("activity_id")) up.addProperty("activity_id", a.get("id").getAsInt());
                }
                if (!up.has("activity_id")) throw new IllegalArgumentException("duplicate of activity " + String.join(", ", duplicates));
                up.addProperty("status", "Your activity is ready.");
            } catch (Exception e) {
                up.addProperty("error", "Error processing file: " + e.getMessage());
                up.addProperty("status", "There was an error processing your activity.");
            }
            stravaPut("upload", String.valueOf(id), up);
            return json(201, up);
        }
        if (r.is("GET /api/v3/uploads/{}")) {
            JsonObject up = stravaGet("upload", r.args[0]);
            if (up == null || !me.equals(str(up, "athlete"))) throw new Fail(404, "Record Not Found");
            return up;
        }
        if (r.is("POST /api/v3/activities")) {
            String type = p.getOrDefault("sport_type", p.get("type"));
            if (p.get("name") == null || type == null || p.get("start_date_local") == null || p.get("elapsed_time") == null) {
                throw new Fail(400, "name, type, start_date_local and elapsed_time are required");
            }
            double distance;
            try {
                distance = p.get("distance") == null ? 0 : Double.parseDouble(p.get("distance"));
            } catch (NumberFormatException e) {
                throw new Fail(400, "Bad distance");
            }
            return json(201, stravaActivity(athlete, p.get("name"), stravaType(type), p.get("start_date_local"),
                    integer(p.get("elapsed_time")), distance, p.get("description"), "1".equals(p.get("trainer")) || "true".equals(p.get("trainer")),
                    "1".equals(p.get("commute")) || "true".equals(p.get("commute")), null));
        }
        if (r.is("GET /api/v3/athlete")) return athlete;
        // Strava pages this list, 30 per page by default, and filters it by before and after. Here
        // every activity of the athlete comes back at once, newest start first, and those
        // parameters are ignored.
        if (r.is("GET /api/v3/athlete/activities")) {
            List<JsonObject> mine = new ArrayList<>();
            for (Map.Entry<String, JsonObject> e : db.strava.entrySet()) {
                if (e.getKey().startsWith("activity:") && e.getValue().getAsJsonObject("athlete").get("id").getAsString().equals(me)) mine.add(e.getValue());
            }
            mine.sort(Comparator.comparing((JsonObject a) -> str(a, "start_date_local")).reversed());
            JsonArray out = new JsonArray();
            mine.forEach(out::add);
            return out;
        }
        if (r.is("GET /api/v3/activities/{}")) {
            JsonObject a = stravaGet("activity", r.args[0]);
            if (a == null || !a.getAsJsonObject("athlete").get("id").getAsString().equals(me)) throw new Fail(404, "Record Not Found");
            return a;
        }
        throw new Fail(404, "Record Not Found");
    }

    static String text(Element e, String child) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().endsWith(child)) return n.getTextContent().trim();
        }
        throw new IllegalArgumentException(child + " missing");
    }
}
