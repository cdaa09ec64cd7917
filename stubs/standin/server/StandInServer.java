/*
 * STAND-IN for the app's servers, for running the app and its tests on this machine. It is not
 * the product's server. One com.sun.net.httpserver HTTP server answers:
 *   - the "API-old" FuncTag requests: GET /meShow/entrance?parameter=<url-encoded JSON>, or POST
 *     with "parameter=<...>" as the body (MeshowServerConfig.HTTP_SERVER);
 *   - the REST paths of the "new" and "sg" servers (HTTP_SERVER_NEW, HTTP_SERVER_SG) that the start
 *     chain uses; other paths get HTTP 404;
 *   - the room entry GET /?roomId=... (ROOM_HTTP_SERVER), whose "ws" is the room WebSocket below.
 * A RoomSocketServer (org.java_websocket) on a second port is the room socket. Every answer is
 * built from the request and the in-memory Store (users, tokens, rooms, follows, banners,
 * messages); nothing is canned. Results use the client's keys: "TagCode" (API-old), "code"/"data"
 * (REST), "ErrTag" (room entry). Credentials ("up") are read with standin.magic.LibMagic, the
 * stand-in of the missing native library.
 *
 * Usage: java standin.server.StandInServer [httpPort [wsPort]]  (defaults 18080 and httpPort+1)
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.magic.LibMagic;

public final class StandInServer {

    private final int httpPort;
    private final int wsPort;
    private final Store store = new Store();
    private HttpServer http;
    private RoomSocketServer socket;
    /** The answers of each part of the app, tried in turn after the start chain's own below. */
    private final List<PartApi> parts = List.of(new AccountApi(store), new HomeApi(store), new RoomApi(store),
            new PlaysApi(store), new BroadcastApi(store), new ImApi(store), new ProfileApi(store), new MoneyApi(store),
            new SellerApi(store),
            new FeedApi(store), new GameApi(store), new UploadApi(store), new ConfigApi(store),
            new DateSongApi(store), new SocialApi(store));

    public StandInServer(int httpPort, int wsPort) {
        this.httpPort = httpPort;
        this.wsPort = wsPort;
    }

    public Store store() {
        return store;
    }

    public int httpPort() {
        return http == null ? httpPort : http.getAddress().getPort();
    }

    public synchronized void start() throws IOException, InterruptedException {
        socket = new RoomSocketServer(wsPort, store);
        for (PartApi part : parts) part.frames(socket);
        socket.start();
        socket.started.await(10, TimeUnit.SECONDS);
        http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
        if (socket != null) {
            try {
                socket.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        socket = null;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int ws = args.length > 1 ? Integer.parseInt(args[1]) : port + 1;
        StandInServer server = new StandInServer(port, ws);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stand-in server: http " + port + ", room socket ws " + ws);
    }

    // ------------------------------------------------------------------ HTTP dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (UploadApi.of(store).serve(ex, path)) return; // an uploaded file, kept or sent as is
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String body = readBody(ex);
            if (path.endsWith("/meShow/entrance")) {
                String p = query.get("parameter");
                if (p == null) p = form(body).get("parameter");
                reply(ex, 200, entrance(p == null ? new JsonObject() : JsonParser.parseString(p).getAsJsonObject()));
            } else if (("/".equals(path) || path.isEmpty()) && query.containsKey("roomId")) {
                reply(ex, 200, roomEntry(query, ex));
            } else if (GameApi.of(store).serve(ex, path)) { // a game package file, sent as is
            } else {
                Map<String, String> params = new LinkedHashMap<>(query);
                if (!body.isEmpty() && body.trim().startsWith("{")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
                String uid = ex.getRequestHeaders().getFirst("userId");
                String token = ex.getRequestHeaders().getFirst("token");
                if (uid != null) params.putIfAbsent("userId", uid); // HttpTaskV2 sends its userId as a header only
                JsonObject out = rest(path, params, parseLong(uid), token);
                if (out == null) System.err.println("stand-in: not served: " + path + " " + params);
                reply(ex, out == null ? 404 : 200, out == null ? rc("code", 404, "not served by the stand-in: " + path) : out);
            }
        } catch (RuntimeException e) {
            reply(ex, 500, rc("code", 500, String.valueOf(e)));
        }
    }

    // ------------------------------------------------------------------ API-old (FuncTag)

    private JsonObject entrance(JsonObject p) {
        int funcTag = p.has("FuncTag") ? p.get("FuncTag").getAsInt() : -1;
        Store.User me = store.byToken(RoomSocketServer.optLong(p, "userId"), RoomSocketServer.optString(p, "token"));
        switch (funcTag) {
            case 40000016: { // guest user for this device
                String device = first(p, "kkuuid", "deviceUId", "imei");
                Store.User g = store.guestFor(device);
                JsonObject o = ok();
                o.addProperty("userId", g.userId);
                o.addProperty("nickname", g.nickname);
                o.addProperty("area", -1);
                o.addProperty("city", p.has("city") ? p.get("city").getAsInt() : 0);
                return o;
            }
            case 10007006: { // guest login: the guest's device and channel are recorded
                Store.User g = store.users.get(RoomSocketServer.optLong(p, "userId"));
                if (g == null) return rc("TagCode", 30001005, "unknown user");
                store.devices.put(String.valueOf(g.userId), p);
                return ok();
            }
            case 10007005: { // the app version under store review, when one is set
                JsonObject o = ok();
                if (store.examineVersion != null) o.addProperty("version", store.examineVersion);
                return o;
            }
            case 40000021:
            case 40000002:
            case 40000022:
                return login(p, me);
            case 10003001:
            case 10003002: {
                if (me == null) return rc("TagCode", 30001005, "login invalid");
                String ids = RoomSocketServer.optString(p, funcTag == 10003001 ? "followedIds" : "canceledId");
                if (ids == null) return rc("TagCode", 1, "no user id");
                JsonArray followed = new JsonArray(); // FollowParser: followFansList [{followId, followFansCount}]
                for (String id : ids.split(",")) {
                    long target = parseLong(id.trim());
                    if (!store.users.containsKey(target)) return rc("TagCode", 1, "unknown user " + target);
                    if (funcTag == 10003001) me.follows.add(target); else me.follows.remove(target);
                    JsonObject f = new JsonObject();
                    f.addProperty("followId", target);
                    f.addProperty("followFansCount", store.users.values().stream().filter(u -> u.follows.contains(target)).count());
                    followed.add(f);
                }
                JsonObject o = ok();
                if (funcTag == 10003001) o.add("followFansList", followed);
                return o;
            }
            case 50002002: { // banners of the requested type
                int type = p.has("locationType") ? p.get("locationType").getAsInt()
                        : p.has("bannerType") ? p.get("bannerType").getAsInt() : p.has("type") ? p.get("type").getAsInt() : -1;
                JsonArray list = new JsonArray();
                synchronized (store.banners) {
                    for (Store.Banner b : store.banners) {
                        if (type != -1 && b.type != type) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("bannerId", b.bannerId);
                        o.addProperty("bannerTitle", b.title);
                        o.addProperty("androidBannerPath", b.imagePath);
                        o.addProperty("linkPath", b.linkPath);
                        o.addProperty("roomId", b.roomId);
                        list.add(o);
                    }
                }
                JsonObject o = ok();
                o.add("bannerList", list);
                return o;
            }
            case 20010302: // room list of a column
                return merge(ok(), store.roomPage(intOf(p, "start", 0), intOf(p, "offset", 20)));
            case 51070109: // recommended rooms
            case 51070110: { // hot rooms
                int size = intOf(p, "pageSize", 20);
                int page = Math.max(1, intOf(p, "pageIndex", intOf(p, "page", 1)));
                return merge(ok(), store.roomPage((page - 1) * size, size));
            }
            default:
                for (PartApi part : parts) {
                    JsonObject o = part.entrance(funcTag, p, me);
                    if (o != null) return o;
                }
                System.err.println("stand-in: FuncTag not served: " + p);
                return rc("TagCode", 1, "FuncTag " + funcTag + " is not served by the stand-in");
        }
    }

    private JsonObject login(JsonObject p, Store.User me) {
        Store.User u = me;
        String up = RoomSocketServer.optString(p, "up");
        if (u == null && up != null) {
            Map<String, String> cred = form(LibMagic.dep(up));
            Store.User named = store.findByName(AccountApi.of(store).plain(cred.get("username")));
            if (named == null || named.password == null || !named.password.equals(cred.get("password"))) {
                return rc("TagCode", 1070103, "wrong user name or password");
            }
            u = named;
        }
        if (u == null) return rc("TagCode", 30001005, "login invalid");
        AccountApi account = AccountApi.of(store);
        JsonObject gate = account.loginGate(p, u);
        if (gate != null) return gate;
        JsonObject o = ok();
        account.addPhone(o, u.userId);
        o.addProperty("userId", u.userId);
        o.addProperty("token", me != null ? me.token : store.issueToken(u));
        o.addProperty("username", u.username);
        o.addProperty("nickname", u.nickname);
        o.addProperty("registerTime", u.registerTime);
        o.addProperty("lastLoginTime", u.lastLoginTime);
        o.addProperty("getUserFollowedIdsResult", followedIds(u));
        return o;
    }

    /** The ids that u follows, as the login and profile answers carry them (a JSON text). */
    static String followedIds(Store.User u) {
        JsonObject followed = ok();
        synchronized (u.follows) {
            followed.addProperty("followedIds", u.follows.stream().map(String::valueOf).collect(java.util.stream.Collectors.joining(",")));
        }
        return followed.toString();
    }

    // ------------------------------------------------------------------ room entry

    private JsonObject roomEntry(Map<String, String> q, HttpExchange ex) {
        Store.Room room = store.rooms.get(parseLong(q.get("roomId")));
        if (room == null) return rc("ErrTag", 1, "no such room");
        JsonObject o = rc("ErrTag", 0, null);
        o.addProperty("roomId", room.roomId);
        o.addProperty("screenType", room.screenType);
        o.addProperty("roomSource", room.roomSource);
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "");
        o.addProperty("ws", "ws://" + host + ":" + socket.getPort() + "/");
        return o;
    }

    // ------------------------------------------------------------------ REST ("new" and "sg")

    private JsonObject rest(String path, Map<String, String> params, long uid, String token) {
        Store.User me = store.byToken(uid, token);
        switch (path) {
            case "/setting/device/openDevice":
            case "/setting/device/uploadDeviceInfo": {
                JsonObject dev = new JsonObject();
                params.forEach(dev::addProperty);
                store.devices.put(deviceKey(params, uid), dev);
                return data(null);
            }
            case "/setting/device/userSignAgreement": {
                JsonObject dev = store.devices.computeIfAbsent(deviceKey(params, uid), k -> new JsonObject());
                dev.addProperty("signState", Boolean.parseBoolean(params.get("signState")));
                return data(null);
            }
            case "/userApi/newUser/getNewUserInfo": {
                if (me == null) return rc("code", 30001005, "login invalid");
                JsonObject d = new JsonObject();
                d.addProperty("userId", me.userId);
                d.addProperty("isNewUser", System.currentTimeMillis() - me.registerTime < 24L * 3600 * 1000);
                return data(d);
            }
            case "/game/hall/getAppHallV2":
                return data(store.roomPage(0, 0));
            default:
                for (PartApi part : parts) {
                    JsonObject o = part.rest(path, params, me);
                    if (o != null) return o;
                }
                return null;
        }
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject ok() {
        return rc("TagCode", 0, null);
    }

    static JsonObject data(JsonObject d) {
        JsonObject o = rc("code", 0, null);
        if (d != null) o.add("data", d);
        return o;
    }

    static JsonObject rc(String key, long code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty(key, String.valueOf(code));
        if (msg != null) {
            o.addProperty("TagMsg", msg);
            o.addProperty("message", msg);
        }
        return o;
    }

    static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
        return a;
    }

    static int intOf(JsonObject p, String key, int def) {
        return p.has(key) ? p.get(key).getAsInt() : def;
    }

    private static String first(JsonObject p, String... keys) {
        for (String k : keys) if (p.has(k) && !p.get(k).getAsString().isEmpty()) return p.get(k).getAsString();
        return null;
    }

    /** The device a REST request speaks for: its device id parameter, else the user id header. */
    private static String deviceKey(Map<String, String> p, long uid) {
        for (String k : new String[]{"kkuuid", "deviceUId", "imei", "oaid"}) {
            if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        }
        return String.valueOf(uid);
    }

    static long parseLong(String s) {
        try {
            return s == null ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Decoded name=value pairs of a query string or form body. */
    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
