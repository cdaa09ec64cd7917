/*
 * STAND-IN room WebSocket of the local stand-in server (see StandInServer). One text frame carries
 * one JSON object with an integer "MsgTag", as MeShowSocket / MessageInThread expect. It answers
 * the enter-room frame 10010201, broadcasts chat 10010209 (as the room's chat line 60000002) and
 * gifts 10010208 to the room, marks a room live on the anchor's start frame 10010210 and answers the
 * heartbeat 10010299, all from the state kept in Store.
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
        BY_STORE.put(store, this);
    }

    /** The room socket that serves each store, so a part's REST answer can push a frame into a room. */
    static final Map<Store, RoomSocketServer> BY_STORE = new ConcurrentHashMap<>();

    /** Sends a frame to everyone in the room (as the server does after a room request changes it). */
    void push(long roomId, JsonObject frame) {
        broadcast(roomId, frame.toString());
    }

    /** Sends a frame to one user of the room (the channel given to a viewer taken on mic). */
    void pushTo(long roomId, long userId, JsonObject frame) {
        for (Map.Entry<WebSocket, Seat> e : seats.entrySet()) {
            if (e.getValue().roomId == roomId && e.getValue().userId == userId && e.getKey().isOpen()) e.getKey().send(frame.toString());
        }
    }

    /** Tells the user, in every room it sits in, its coins left (10010238, MoneyUpdateParser), as after a spend. */
    void tellBalance(long userId, long left) {
        JsonObject f = frame(10010238, 0);
        f.addProperty("leftMoney", left);
        for (Map.Entry<WebSocket, Seat> e : seats.entrySet()) {
            if (e.getValue().userId == userId && e.getKey().isOpen()) e.getKey().send(f.toString());
        }
    }

    /** A part's answer to a room frame: gets the room, the sender's user id and the frame; returns the reply or null. */
    public interface FrameHandler {
        JsonObject answer(long roomId, long userId, JsonObject in);
    }

    private final Map<Integer, FrameHandler> handlers = new ConcurrentHashMap<>();

    /** Lets a part (its Api class) answer the frames of its tag; the reply goes back to the sender. */
    public void on(int tag, FrameHandler handler) {
        handlers.put(tag, handler);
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
        if (room != null && !seatedElsewhere(seat)) {
            room.members.remove(seat.userId);
            broadcast(seat.roomId, memberFrame(20020123, room, seat.userId, seat.nickname).toString());
        }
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
            case 10010206:
            case 10010212:
                memberList(conn, tag, in);
                break;
            case 10010299: {
                JsonObject out = frame(10010299, 0);
                out.addProperty("time", System.currentTimeMillis());
                conn.send(out.toString());
                break;
            }
            default:
                FrameHandler handler = handlers.get(tag);
                Seat seat = seats.get(conn);
                if (handler != null && seat != null) {
                    JsonObject out = handler.answer(seat.roomId, seat.userId, in);
                    if (out != null) conn.send(out.toString());
                    break;
                }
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
        // The room's owner info (RoomOwnerParser via SocketMsgFilter -> RoomInfoFilter): the room
        // screen takes its RoomInfo from this frame.
        conn.send(roomOwnerFrame(room).toString());
        JsonObject songSeats = DateSongApi.of(store).snapshot(room); // a date song room's seats (10030000)
        if (songSeats != null) conn.send(songSeats.toString());
        for (JsonObject box : PlaysApi.of(store).runningBoxFrames(roomId)) conn.send(box.toString()); // the treasure boxes still running
        conn.send(giftWallTopFrame(room).toString());
        // The stream of a live room (10010326, RoomVideoUrlParser): pulled from where its anchor pushes.
        String stream = room.live ? BroadcastApi.of(store).pushAddresses.get(roomId) : null;
        if (stream != null) {
            JsonObject video = frame(10010326, 0);
            video.addProperty("roomId", roomId);
            video.addProperty("liveType", 1);
            video.addProperty("mediaAddress", stream);
            conn.send(video.toString());
        }
        // Everyone in the room (the entrant too) sees the member come in (RoomMemberParser).
        broadcast(roomId, memberFrame(20020113, room, user.userId, nickname).toString());
    }

    /**
     * The anchor's gift wall line at the room's top (10034600, as GiftWallTopInfo reads it): each gift
     * the anchor was sent in rooms with its count (PlaysApi.giftCounts).
     */
    private JsonObject giftWallTopFrame(Store.Room room) {
        JsonArray gifts = new JsonArray();
        for (Map.Entry<Integer, Long> e : PlaysApi.of(store).giftCounts(room.actorId).entrySet()) {
            JsonObject gift = new JsonObject();
            gift.addProperty("giftId", e.getKey());
            gift.addProperty("receivedCount", Math.min(e.getValue(), PlaysApi.GIFT_WALL_MAX_COUNT));
            gift.addProperty("maxCollectionCount", PlaysApi.GIFT_WALL_MAX_COUNT);
            gifts.add(gift);
        }
        JsonObject out = frame(10034600, 0);
        out.add("scrollGiftList", gifts);
        return out;
    }

    /**
     * 10010204: "roomOwner" is a JSON text whose "userInfo" is again a JSON text, as RoomOwnerParser
     * reads it.
     */
    private JsonObject roomOwnerFrame(Store.Room room) {
        Store.User actor = store.users.get(room.actorId);
        JsonObject info = new JsonObject();
        info.addProperty("userId", room.actorId);
        info.addProperty("nickname", actor != null ? actor.nickname : room.title);
        info.addProperty("actorTag", 1);
        info.addProperty("roomSource", room.roomSource);
        info.addProperty("screenType", room.screenType);
        info.addProperty("roomMode", room.roomMode);
        info.addProperty("roomTheme", room.title);
        info.addProperty("live_poster_400", room.title);
        int fans = 0;
        for (Store.User u : store.users.values()) if (u.follows.contains(room.actorId)) fans++;
        info.addProperty("fansCount", fans);
        info.addProperty("followCount", actor == null ? 0 : actor.follows.size());
        info.addProperty("userMedal", ProfileApi.of(store).medals(room.actorId).toString()); // the family medal, if any
        ProfileApi.Family family = ProfileApi.of(store).familyOf(room.actorId);
        if (family != null && Integer.valueOf(3).equals(family.states.get(room.actorId))) info.addProperty("familyId", family.familyId); // VertRoomListPop's family rooms
        JsonObject owner = new JsonObject();
        owner.addProperty("userInfo", info.toString());
        owner.addProperty("isFamilyRoom", 0);
        JsonObject out = frame(10010204, 0);
        out.addProperty("roomOwner", owner.toString());
        return out;
    }

    /** 20020113 (member in) / 20020123 (member out): "userInfo" is a JSON text (RoomMemberParser). */
    private JsonObject memberFrame(int tag, Store.Room room, long userId, String nickname) {
        Store.User u = store.users.get(userId);
        JsonObject info = new JsonObject();
        info.addProperty("userId", userId);
        info.addProperty("nickname", nickname);
        info.addProperty("actorTag", userId == room.actorId ? 1 : 0);
        info.addProperty("isRoomAdmin", room.managers.contains(userId) ? 1 : 0); // one the anchor made a manager (PlaysApi.setManager)
        JsonObject out = frame(tag, 0);
        int guests = 0;
        synchronized (room.members) {
            for (Long id : room.members) {
                Store.User m = store.users.get(id);
                if (m != null && m.guest) guests++;
            }
        }
        out.addProperty("userCount", room.members.size() - guests);
        out.addProperty("guestCount", guests);
        out.addProperty("userId", userId);
        out.addProperty("userInfo", info.toString());
        if (u != null && u.guest) out.addProperty("isGuest", 1);
        return out;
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
        if (tag == 10010208 && !in.has("storeHouseCount")) {
            // A gift bought with coins: the sender pays its price (MoneyApi), or it is refused: the
            // sender hears "money not enough" (20020111, RoomErrorManager) and its balance (10010238, MoneyUpdateParser).
            MoneyApi money = MoneyApi.of(store);
            int giftId = (int) optLong(in, "giftId");
            boolean paid = money.spendOnGift(seat.userId, giftId, Math.max(1, optLong(in, "giftCount")));
            JsonObject left = frame(10010238, 0);
            left.addProperty("leftMoney", money.balance(seat.userId));
            conn.send(left.toString());
            if (!paid) {
                conn.send(frame(20020111, 0).toString());
                return;
            }
            in.addProperty("sendPrice", money.giftPrices.getOrDefault(giftId, 0L));
        }
        JsonObject out = in.deepCopy();
        out.addProperty("MsgTag", tag);
        out.addProperty("TagCode", 0);
        out.addProperty("sUserId", seat.userId);
        out.addProperty("sNickname", seat.nickname);
        out.addProperty("roomId", seat.roomId);
        if (tag == 10010209 && !out.has("id")) out.addProperty("id", nextMessageId.getAndIncrement());
        if (tag == 10010208 && in.has("dUserIds") && !out.has("dUserId")) {
            // RoomSendGiftParser reads one receiver (dUserId/dNickname); the client names them in
            // dUserIds (an array or a comma list): the first one is the receiver shown.
            String ids = in.get("dUserIds").isJsonArray() && in.getAsJsonArray("dUserIds").size() > 0
                    ? in.getAsJsonArray("dUserIds").get(0).getAsString() : in.get("dUserIds").getAsString().split(",")[0];
            long receiver = StandInServer.parseLong(ids);
            Store.User r = store.users.get(receiver);
            out.addProperty("dUserId", receiver);
            if (r != null) out.addProperty("dNickname", r.nickname);
        }
        out.addProperty("time", System.currentTimeMillis());
        room.messages.add(out);
        // A chat line reaches the room as 60000002 (MessageInThread: 10010209 coming in is an inspector's notice).
        JsonObject sent = out;
        if (tag == 10010209) {
            sent = out.deepCopy();
            sent.addProperty("MsgTag", 60000002);
        }
        broadcast(seat.roomId, sent.toString());
        if (tag == 10010208) DateSongApi.of(store).giftSent(room, out);
        if (tag == 10010208) broadcast(seat.roomId, giftWallTopFrame(room).toString()); // the anchor's gift wall line, with this gift
        if (tag == 10010208 && room.live) {
            // The anchor's K beans line (10034000, actorIncome): what the gifts to the anchor earned in this live.
            JsonObject income = frame(10034000, 0);
            income.addProperty("actorIncome", ProfileApi.of(store).giftValues(room.roomId, room.liveStartTime, false).getOrDefault(room.actorId, 0L));
            pushTo(room.roomId, room.actorId, income);
        }
    }

    /**
     * The audience list of the sender's room, members startIndex..endIndex (10010206 all members,
     * 10010212 the registered users): RoomMemListParser reads count/userCount/guestCount and
     * "userList", a JSON text of the members (HtmlParser.parseRoomMembers).
     */
    private void memberList(WebSocket conn, int tag, JsonObject in) {
        Seat seat = seats.get(conn);
        Store.Room room = seat == null ? null : store.rooms.get(seat.roomId);
        if (room == null) {
            conn.send(frame(tag, 3).toString());
            return;
        }
        int start = Math.max(0, (int) optLong(in, "startIndex"));
        int end = in.has("endIndex") ? (int) optLong(in, "endIndex") : Integer.MAX_VALUE;
        JsonArray list = new JsonArray();
        int users = 0;
        int guests = 0;
        int index = 0;
        synchronized (room.members) {
            for (Long id : room.members) {
                Store.User m = store.users.get(id);
                boolean guest = m != null && m.guest;
                if (guest) guests++; else users++;
                if (tag == 10010212 && guest) continue;
                if (index >= start && index <= end) {
                    JsonObject mo = new JsonObject();
                    mo.addProperty("userId", id);
                    mo.addProperty("nickname", m == null ? String.valueOf(id) : m.nickname);
                    mo.addProperty("actorTag", id == room.actorId ? 1 : 0);
                    list.add(mo);
                }
                index++;
            }
        }
        JsonObject out = frame(tag, 0);
        out.addProperty("count", users + guests);
        out.addProperty("userCount", users);
        out.addProperty("guestCount", guests);
        out.addProperty("userList", list.toString());
        conn.send(out.toString());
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
        // The answer carries the request's isRequest back: the anchor's client starts its push on it.
        if (in.has("isRequest")) out.add("isRequest", in.get("isRequest"));
        out.add("roomInfo", store.roomJson(room));
        broadcast(room.roomId, out.toString());
        roomState(room, seat.userId, 0, 0); // the room's other members learn it is on again
    }

    /**
     * The room's state (10010250, RoomOnlineOrOfflineFilter) to its members but the anchor: "a" is the room's
     * mode, 0 while open (a live starts), 1 off (it ends: BroadcastApi), which turns their room inactive
     * (BaseKKFragment.onRoomStateChanged).
     */
    void roomState(Store.Room room, long anchorId, int mode, long liveTime) {
        JsonObject state = new JsonObject();
        state.addProperty("MsgTag", 10010250);
        state.addProperty("a", mode);
        state.addProperty("screenType", room.screenType);
        state.addProperty("liveTime", liveTime);
        state.addProperty("roomSource", room.roomSource);
        for (Long member : room.members.toArray(new Long[0])) {
            if (member != anchorId) pushTo(room.roomId, member, state);
        }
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
