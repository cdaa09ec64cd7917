/*
 * STAND-IN server (see StandInServer): the answers for the plays part of the app (PK ladder, red
 * packets, reports, dating-room admin, ...). Its state lives here, next to the Store it reads; a
 * test reaches it by PlaysApi.of(server.store()).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlaysApi implements PartApi {

    /** The app id and key of the stand-in game SDK (stubs/tech/renlefen/mgp/core). */
    static final String SUD_APP_ID = "standin-sud-app";
    static final String SUD_APP_KEY = "standin-sud-key";

    /** The plays state of the stand-in that keeps this store. */
    public static PlaysApi of(Store store) {
        return store.part(PlaysApi.class);
    }

    /** An anchor's PK ladder record of the season. */
    public static final class Ladder {
        public final long userId;
        public volatile int integral;
        public volatile int matches;
        public volatile int wins;

        Ladder(long userId) {
            this.userId = userId;
        }
    }

    /** Ladder points a win gives and a loss takes (never below zero). */
    static final int WIN_POINTS = 30;
    static final int LOSS_POINTS = 15;

    /** A red packet sent into a room: its amount is shared out as it is grabbed. */
    public static final class RedPacket {
        public final String id;
        public final long roomId;
        public final long senderId;
        public final long amount;
        public final int count;
        public final long sendTime = System.currentTimeMillis();
        /** Grabs so far: user id and amount, in order. */
        public final List<long[]> grabs = Collections.synchronizedList(new ArrayList<>());

        RedPacket(String id, long roomId, long senderId, long amount, int count) {
            this.id = id;
            this.roomId = roomId;
            this.senderId = senderId;
            this.amount = amount;
            this.count = count;
        }
    }

    /** Red packet rules of the stand-in: packets per send, and the least amount a send may hold. */
    static final int RED_PACKET_MIN_COUNT = 1;
    static final int RED_PACKET_MAX_COUNT = 100;
    static final long RED_PACKET_MIN_AMOUNT = 1000;
    static final long RED_PACKET_MAX_AMOUNT = 10_000_000;

    private final Store store;
    public final Map<Long, Ladder> ladder = new ConcurrentHashMap<>();
    /** Show-money balances of users, as spent and won by the plays (a user not listed has 0). */
    public final Map<Long, Long> balances = new ConcurrentHashMap<>();
    /** Red packets, in the order they were sent. */
    public final List<RedPacket> redPackets = Collections.synchronizedList(new ArrayList<>());

    PlaysApi(Store store) {
        this.store = store;
        store.register(this);
    }

    /** A ladder PK between two anchors has ended; a draw moves no points but counts the match. */
    public synchronized void recordPk(long winnerId, long loserId, boolean draw) {
        Ladder w = ladder.computeIfAbsent(winnerId, Ladder::new);
        Ladder l = ladder.computeIfAbsent(loserId, Ladder::new);
        w.matches++;
        l.matches++;
        if (draw) return;
        w.wins++;
        w.integral += WIN_POINTS;
        l.integral = Math.max(0, l.integral - LOSS_POINTS);
    }

    /** The ladder, most points first, then most wins, then fewest matches. */
    private synchronized List<Ladder> ladderRanking() {
        List<Ladder> list = new ArrayList<>(ladder.values());
        list.sort((a, b) -> a.integral != b.integral ? Integer.compare(b.integral, a.integral)
                : a.wins != b.wins ? Integer.compare(b.wins, a.wins)
                : a.matches != b.matches ? Integer.compare(a.matches, b.matches)
                : Long.compare(a.userId, b.userId));
        return list;
    }

    /** One ladder row in the keys of UserRankMatchInfo; ranking 0 and time 0 for an anchor never ranked. */
    private JsonObject ladderJson(long userId, List<Ladder> ranking) {
        JsonObject o = new JsonObject();
        Store.User u = store.users.get(userId);
        o.addProperty("userId", userId);
        o.addProperty("nickname", u != null ? u.nickname : "");
        o.addProperty("portrait", "");
        Ladder l = ladder.get(userId);
        int rank = l == null ? 0 : ranking.indexOf(l) + 1;
        o.addProperty("ranking", rank);
        o.addProperty("time", l == null ? 0 : l.matches);
        o.addProperty("integral", l == null ? 0 : l.integral);
        o.addProperty("winningRate", l == null || l.matches == 0 ? "0%" : (l.wins * 100 / l.matches) + "%");
        return o;
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/game/sudGame/getCode": { // GetSudCodeReq: a login code for the user; the id and key Base64-encoded
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject data = new JsonObject();
                data.addProperty("code", "sud-" + me.userId + "-" + Long.toHexString(System.nanoTime()));
                data.addProperty("appId", java.util.Base64.getEncoder().encodeToString(SUD_APP_ID.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                data.addProperty("appKey", java.util.Base64.getEncoder().encodeToString(SUD_APP_KEY.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", data);
                return o;
            }
            case "/pk/ladderChart": { // GetLadderChartReq: pageIndex from 1, countPerPage
                int size = Math.max(1, intParam(params, "countPerPage", 10));
                int page = Math.max(1, intParam(params, "pageIndex", 1));
                List<Ladder> ranking = ladderRanking();
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(ranking.size(), page * size); i++) {
                    list.add(ladderJson(ranking.get(i).userId, ranking));
                }
                JsonObject o = StandInServer.data(null);
                o.add("ladderChart", list);
                o.addProperty("pathPrefix", "");
                return o;
            }
            case "/pk/myLadderMatchRecord": { // GetMyLadderMatchRecordReq: userId
                long id = StandInServer.parseLong(params.get("userId"));
                if (!store.users.containsKey(id)) return StandInServer.rc("code", 10001002, "unknown user");
                return StandInServer.merge(StandInServer.data(null), ladderJson(id, ladderRanking()));
            }
            case "/redEnvelop/getRedEnvelopersConfigModelByRedType": { // GetActorEvelopeCoffersExReq: roomId, redType
                if (!store.rooms.containsKey(StandInServer.parseLong(params.get("roomId")))) {
                    return StandInServer.rc("TagCode", 1, "no such room");
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("minCount", RED_PACKET_MIN_COUNT);
                o.addProperty("maxCount", RED_PACKET_MAX_COUNT);
                o.addProperty("amount", RED_PACKET_MIN_AMOUNT);
                o.addProperty("maxMoney", RED_PACKET_MAX_AMOUNT);
                o.addProperty("minRichLevel", 0);
                return o;
            }
            case "/redEnvelop/insertSendRedEnvelopers": // SendRedPacketReq
                return sendRedPacket(params, me);
            case "/redEnvelop/getRoomRedEnvelopersList": { // GetRoomRedEvelopeRecordsReq: roomId
                long roomId = StandInServer.parseLong(params.get("roomId"));
                JsonArray list = new JsonArray();
                synchronized (redPackets) {
                    for (int i = redPackets.size() - 1; i >= 0; i--) {
                        if (redPackets.get(i).roomId == roomId) list.add(redPacketJson(redPackets.get(i)));
                    }
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("list", list.toString()); // the parser reads the list as JSON text
                return o;
            }
            default:
                return null;
        }
    }

    private synchronized JsonObject sendRedPacket(Map<String, String> p, Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        long roomId = StandInServer.parseLong(p.get("roomId"));
        if (!store.rooms.containsKey(roomId)) return StandInServer.rc("TagCode", 1, "no such room");
        long amount = StandInServer.parseLong(p.get("amount"));
        int count = intParam(p, "count", 0);
        if (count < RED_PACKET_MIN_COUNT || count > RED_PACKET_MAX_COUNT || amount < RED_PACKET_MIN_AMOUNT || amount > RED_PACKET_MAX_AMOUNT || amount < count) {
            return StandInServer.rc("TagCode", 1, "amount or count out of range");
        }
        long balance = balances.getOrDefault(me.userId, 0L);
        if (balance < amount) return StandInServer.rc("TagCode", 30001007, "not enough money");
        balances.put(me.userId, balance - amount);
        redPackets.add(new RedPacket(roomId + "-" + (redPackets.size() + 1), roomId, me.userId, amount, count));
        JsonObject o = StandInServer.ok();
        o.addProperty("money", balance - amount);
        return o;
    }

    /** A red packet in the keys read by RedPacketDetailParser. */
    private JsonObject redPacketJson(RedPacket r) {
        JsonObject o = new JsonObject();
        Store.User sender = store.users.get(r.senderId);
        o.addProperty("sendId", r.id);
        o.addProperty("userId", r.senderId);
        o.addProperty("nickName", sender != null ? sender.nickname : "");
        o.addProperty("amount", r.amount);
        o.addProperty("count", r.count);
        o.addProperty("state", r.grabs.size() < r.count ? 1 : 0);
        o.addProperty("dtime", r.sendTime);
        JsonArray got = new JsonArray();
        synchronized (r.grabs) {
            for (long[] g : r.grabs) {
                JsonObject e = new JsonObject();
                Store.User u = store.users.get(g[0]);
                e.addProperty("userId", g[0]);
                e.addProperty("nickName", u != null ? u.nickname : "");
                e.addProperty("amount", g[1]);
                got.add(e);
            }
        }
        o.addProperty("getList", got.toString());
        return o;
    }

    static int intParam(Map<String, String> p, String key, int def) {
        try {
            return p.get(key) == null ? def : Integer.parseInt(p.get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
