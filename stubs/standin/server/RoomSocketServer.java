/*
 * STAND-IN room WebSocket of the local stand-in server (see StandInServer). One text frame carries
 * one JSON object with an integer "MsgTag", as MeShowSocket / MessageInThread expect. It answers
 * the enter-room frame 10010201, broadcasts chat 10010209 and gifts 10010208 to the room, marks a
 * room live on the anchor's start frame 10010210 and answers the heartbeat 10010299, all from the
 * state kept in Store.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public final class RoomSocketServer extends WebSocketServer {

    /** Who sits behind a connection once it has entered a room. */
    private static final class Seat {
        final long roomId;
        final long userId;
        final String nickname;

        Seat(long roomId, long userId, String nickname) {
            this.roomId = roomId;
            this.userId = userId;
            this.nickname = nickname;
        }
    }

    private final Store store;
    private final Map<WebSocket, Seat> seats = new ConcurrentHashMap<>();
    private final AtomicLong nextMessageId = new AtomicLong(1);
    final CountDownLatch started = new CountDownLatch(1);

    public RoomSocketServer(int port, Store store) {
        super(new InetSocketAddress(port));
        this.store = store;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Seat seat = seats.remove(conn);
        if (seat == null) return;
        Store.Room room = store.rooms.get(seat.roomId);
        if (room != null && !seatedElsewhere(seat)) room.members.remove(seat.userId);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("stand-in room socket: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject in;
        try {
            in = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        int tag = in.has("MsgTag") ? in.get("MsgTag").getAsInt() : -1;
        switch (tag) {
            case 10010201:
                enterRoom(conn, in);
                break;
            case 10010209:
            case 10010208:
                relay(conn, tag, in);
                break;
            case 10010210:
                startLive(conn, in);
                break;
            case 10010299: {
                JsonObject out = frame(10010299, 0);
                out.addProperty("time", System.currentTimeMillis());
                conn.send(out.toString());
                break;
            }
            default:
                // Frames the stand-in does not model are answered with an error code, never dropped silently.
                conn.send(frame(tag, 1).toString());
        }
    }

    private void enterRoom(WebSocket conn, JsonObject in) {
        long roomId = optLong(in, "roomId");
        Store.Room room = store.rooms.get(roomId);
        long userId = optLong(in, "userId");
        Store.User user = store.byToken(userId, optString(in, "token"));
        if (user == null) {
            // A visitor enters under its guest id and the nickname it sends.
            user = store.users.get(optLong(in, "guestId"));
            if (user == null || !user.guest) user = null;
        }
        if (room == null || user == null) {
            conn.send(frame(10010201, room == null ? 2 : 3).toString());
            return;
        }
        String nickname = user.guest && in.has("nickname") ? optString(in, "nickname") : user.nickname;
        seats.put(conn, new Seat(roomId, user.userId, nickname));
        room.members.add(user.userId);
        JsonObject out = frame(10010201, 0);
        out.add("roomInfo", store.roomJson(room));
        out.addProperty("roomId", roomId);
        out.addProperty("actorId", room.actorId);
        out.addProperty("userId", user.userId);
        out.addProperty("nickname", nickname);
        out.addProperty("roomSource", room.roomSource);
        out.addProperty("screenType", room.screenType);
        out.addProperty("onlineCount", room.members.size());
        JsonArray members = new JsonArray();
        synchronized (room.members) {
            for (Long id : room.members) {
                Store.User m = store.users.get(id);
                JsonObject mo = new JsonObject();
                mo.addProperty("userId", id);
                mo.addProperty("nickname", m == null ? String.valueOf(id) : m.nickname);
                members.add(mo);
            }
        }
        out.add("members", members);
        conn.send(out.toString());
    }

    /** Chat and gift frames go to everyone in the sender's room, with the sender's fields added. */
    private void relay(WebSocket conn, int tag, JsonObject in) {
        Seat seat = seats.get(conn);
        if (seat == null) {
            conn.send(frame(tag, 3).toString());
            return;
        }
        Store.Room room = store.rooms.get(seat.roomId);
        if (room == null) return;
        JsonObject out = in.deepCopy();
        out.addProperty("MsgTag", tag);
        out.addProperty("TagCode", 0);
        out.addProperty("sUserId", seat.userId);
        out.addProperty("sNickname", seat.nickname);
        out.addProperty("roomId", seat.roomId);
        if (tag == 10010209 && !out.has("id")) out.addProperty("id", nextMessageId.getAndIncrement());
        out.addProperty("time", System.currentTimeMillis());
        room.messages.add(out);
        broadcast(seat.roomId, out.toString());
    }

    private void startLive(WebSocket conn, JsonObject in) {
        Seat seat = seats.get(conn);
        Store.Room room = seat == null ? null : store.rooms.get(seat.roomId);
        if (room == null || room.actorId != seat.userId) {
            conn.send(frame(10010210, 4).toString());
            return;
        }
        room.live = true;
        room.liveStartTime = System.currentTimeMillis();
        if (in.has("screenType")) room.screenType = in.get("screenType").getAsInt();
        if (in.has("roomSource")) room.roomSource = in.get("roomSource").getAsInt();
        JsonObject out = frame(10010210, 0);
        out.add("roomInfo", store.roomJson(room));
        broadcast(room.roomId, out.toString());
    }

    private void broadcast(long roomId, String text) {
        for (Map.Entry<WebSocket, Seat> e : seats.entrySet()) {
            if (e.getValue().roomId == roomId && e.getKey().isOpen()) e.getKey().send(text);
        }
    }

    private boolean seatedElsewhere(Seat seat) {
        for (Seat s : seats.values()) {
            if (s.roomId == seat.roomId && s.userId == seat.userId) return true;
        }
        return false;
    }

    private static JsonObject frame(int tag, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("MsgTag", tag);
        o.addProperty("TagCode", code);
        return o;
    }

    static long optLong(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0L;
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    static String optString(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
