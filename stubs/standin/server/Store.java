/*
 * STAND-IN server state (see StandInServer): the users, tokens, rooms, follows, banners, devices
 * and room messages that the local stand-in of the app's servers keeps in memory. Nothing is
 * persisted; everything starts empty and is filled by requests or by tests through the add*
 * methods.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    public static final class User {
        public final long userId;
        public final String username;
        public final String password;
        public final boolean guest;
        public volatile String nickname;
        /** The user's rich (spending) level, sent with the login and the profile. */
        public volatile int richLevel;
        /** The user's avatar (a full URL), sent as "portrait_path_128" with her profile; null: none. */
        public volatile String portrait;
        public volatile String token;
        public final long registerTime = System.currentTimeMillis();
        public volatile long lastLoginTime;
        public final Set<Long> follows = Collections.synchronizedSet(new LinkedHashSet<>());

        User(long userId, String username, String password, boolean guest, String nickname) {
            this.userId = userId;
            this.username = username;
            this.password = password;
            this.guest = guest;
            this.nickname = nickname;
        }
    }

    public static final class Room {
        public final long roomId;
        public final long actorId;
        public volatile String title;
        public volatile int roomSource;
        public volatile int screenType = 1;
        public volatile int roomMode;
        public volatile boolean live;
        public volatile long liveStartTime;
        public final Set<Long> members = Collections.synchronizedSet(new LinkedHashSet<>());
        /** The room's performers (user ids) beside its anchor: a guest room's artists. */
        public final Set<Long> performers = Collections.synchronizedSet(new LinkedHashSet<>());
        /** The users the room's anchor made its managers (10010234), until taken off (10010235) or given up (CancelAdminReq). */
        public final Set<Long> managers = Collections.synchronizedSet(new LinkedHashSet<>());
        public final List<JsonObject> messages = Collections.synchronizedList(new ArrayList<>());

        Room(long roomId, long actorId, String title, int roomSource) {
            this.roomId = roomId;
            this.actorId = actorId;
            this.title = title;
            this.roomSource = roomSource;
        }
    }

    public static final class Banner {
        public final long bannerId;
        public final int type;
        public final String title;
        public final String imagePath;
        public final String linkPath;
        public final long roomId;

        Banner(long bannerId, int type, String title, String imagePath, String linkPath, long roomId) {
            this.bannerId = bannerId;
            this.type = type;
            this.title = title;
            this.imagePath = imagePath;
            this.linkPath = linkPath;
            this.roomId = roomId;
        }
    }

    private final AtomicLong nextUserId = new AtomicLong(100001);
    private final AtomicLong nextBannerId = new AtomicLong(1);
    public final Map<Long, User> users = new ConcurrentHashMap<>();
    public final Map<String, Long> guestsByDevice = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    public final Map<Long, Room> rooms = new ConcurrentHashMap<>();
    public final List<Banner> banners = Collections.synchronizedList(new ArrayList<>());
    /** The app version code under store review (answer of FuncTag 10007005); null when none. */
    public volatile String examineVersion;

    public User addUser(String username, String password, String nickname) {
        long id = nextUserId.getAndIncrement();
        User u = new User(id, username, password, false, nickname == null ? username : nickname);
        users.put(id, u);
        return u;
    }

    /** The guest already given to this device, or a new one. */
    public User guestFor(String deviceKey) {
        Long known = deviceKey == null ? null : guestsByDevice.get(deviceKey);
        if (known != null && users.containsKey(known)) return users.get(known);
        long id = nextUserId.getAndIncrement();
        User u = new User(id, null, null, true, "guest" + id);
        users.put(id, u);
        if (deviceKey != null) guestsByDevice.put(deviceKey, id);
        return u;
    }

    public User findByName(String username) {
        for (User u : users.values()) {
            if (!u.guest && u.username != null && u.username.equals(username)) return u;
        }
        return null;
    }

    /** A new token for the user, replacing the old one. */
    public String issueToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.lastLoginTime = System.currentTimeMillis();
        return u.token;
    }

    /** The user whose current token this is, or null; a request that sends its token without a userId (0) is the token's user. */
    public User byToken(long userId, String token) {
        User u = userId != 0 ? users.get(userId) : users.values().stream().filter(x -> token != null && token.equals(x.token)).findFirst().orElse(null);
        return u != null && token != null && token.equals(u.token) ? u : null;
    }

    public Room addRoom(long actorId, String title, int roomSource) {
        Room r = new Room(actorId, actorId, title, roomSource);
        rooms.put(r.roomId, r);
        return r;
    }

    public Banner addBanner(int type, String title, String imagePath, String linkPath, long roomId) {
        Banner b = new Banner(nextBannerId.getAndIncrement(), type, title, imagePath, linkPath, roomId);
        banners.add(b);
        return b;
    }

    /** Live rooms, most watched first. */
    public List<Room> liveRooms() {
        List<Room> list = new ArrayList<>();
        for (Room r : rooms.values()) if (r.live) list.add(r);
        list.sort(Comparator.comparingInt((Room r) -> r.members.size()).reversed()
                .thenComparingLong(r -> r.roomId));
        return list;
    }

    /** A room in the key names read by HtmlParser.parseRoomNode. */
    public JsonObject roomJson(Room r) {
        JsonObject o = new JsonObject();
        User actor = users.get(r.actorId);
        o.addProperty("roomId", r.roomId);
        o.addProperty("userId", r.actorId);
        o.addProperty("nickname", actor != null ? actor.nickname : r.title);
        o.addProperty("roomSource", r.roomSource);
        o.addProperty("screenType", r.screenType);
        o.addProperty("liveType", r.live ? 1 : 0);
        o.addProperty("onlineCount", r.members.size());
        o.addProperty("livestarttime", r.liveStartTime);
        o.addProperty("roomTheme", r.title);
        return o;
    }

    /** One page of live rooms as a RoomParser answer. */
    public JsonObject roomPage(int start, int count) {
        return roomPage(liveRooms(), start, count);
    }

    /** One page of the given rooms as a RoomParser answer (a count of 0 or less: all of them). */
    public JsonObject roomPage(List<Room> live, int start, int count) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, start);
        int to = Math.min(live.size(), from + (count <= 0 ? live.size() : count));
        for (int i = from; i < to; i++) list.add(roomJson(live.get(i)));
        JsonObject o = new JsonObject();
        o.add("roomList", list);
        o.addProperty("roomTotal", live.size());
        o.addProperty("pageTotal", count <= 0 ? 1 : (live.size() + count - 1) / count);
        o.addProperty("pathPrefix", "");
        return o;
    }

    /** The answers of each part of the app (AccountApi, MoneyApi, ...) of the server that keeps this store. */
    private final Map<Class<?>, PartApi> parts = new ConcurrentHashMap<>();

    /** Registers a part's answers; each part's constructor calls it. */
    void register(PartApi part) {
        parts.put(part.getClass(), part);
    }

    /** The answers of one part, e.g. part(MoneyApi.class), for the tests and the other parts. */
    public <T extends PartApi> T part(Class<T> type) {
        return type.cast(parts.get(type));
    }
}
