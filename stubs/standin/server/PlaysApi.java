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
    /** Guards bought: anchor id -> (guard's user id -> months bought in all). */
    public final Map<Long, Map<Long, Integer>> guards = new ConcurrentHashMap<>();

    /** Barrages sent into rooms, in order: {roomId, userId} and the content at the same index. */
    public final List<long[]> barrages = Collections.synchronizedList(new ArrayList<>());
    public final List<String> barrageTexts = Collections.synchronizedList(new ArrayList<>());
    /** What one barrage costs (plainest value: no coupons are handed out by the stand-in). */
    static final long BARRAGE_PRICE = 1_000;

    /** The stand-in's one guard and its price a month (plainest values: one guard, 1/3/12 months). */
    static final int GUARD_ID = 1;
    static final long GUARD_PRICE_A_MONTH = 50_000;
    static final int[] GUARD_PERIODS = {1, 3, 12};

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
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 10003013: // job 42: FansRankReq (userId: the anchor, slotType, offset)
                return fansRank(RoomSocketServer.optLong(p, "userId"), StandInServer.intOf(p, "slotType", 0), StandInServer.intOf(p, "offset", 20));
            case 20031001: { // GetGuardInfoReq: the guard offers of actorId (index 0 buy, index 1 extend)
                long actorId = RoomSocketServer.optLong(p, "actorId");
                Integer months = me == null ? null : guards.getOrDefault(actorId, Collections.emptyMap()).get(me.userId);
                JsonArray infos = new JsonArray();
                infos.add(guardInfo(null));
                infos.add(guardInfo(months));
                JsonObject o = StandInServer.ok();
                o.add("guardInfos", infos);
                o.addProperty("discountDescribe", "");
                return o;
            }
            case 20031002: { // PurchaseGuardReq: actorId, guardId, period (months), isDiscount
                if (me == null) return StandInServer.rc("TagCode", 1, "not logged in");
                long actorId = RoomSocketServer.optLong(p, "actorId");
                int period = (int) RoomSocketServer.optLong(p, "period");
                if (!store.users.containsKey(actorId) || RoomSocketServer.optLong(p, "guardId") != GUARD_ID
                        || java.util.Arrays.stream(GUARD_PERIODS).noneMatch(m -> m == period)) {
                    return StandInServer.rc("TagCode", 2003100202L, "guard offer changed");
                }
                long price = GUARD_PRICE_A_MONTH * period;
                long balance = balances.getOrDefault(me.userId, 0L);
                if (balance < price) return StandInServer.rc("TagCode", 8210014L, "not enough money");
                balances.put(me.userId, balance - price);
                guards.computeIfAbsent(actorId, k -> new ConcurrentHashMap<>()).merge(me.userId, period, Integer::sum);
                JsonObject o = StandInServer.ok();
                o.addProperty("money", balance - price);
                return o;
            }
            // job 43 orders: an anchor's works to order (GetWorkListReq) and one work (GetWorkInfoReq)
            case 50002016:
                return workList(RoomSocketServer.optLong(p, "actorId"), StandInServer.intOf(p, "pageIndex", 1), StandInServer.intOf(p, "countPerPage", 20));
            case 50002020:
                return workInfo(RoomSocketServer.optLong(p, "wId"));
            // job 37: room lotteries (open, state, taking part)
            case 51170101:
                return openDraw(p, me);
            case 51170102:
                return drawState(RoomSocketServer.optLong(p, "roomId"), me);
            case 51170103:
                return partInDraw(RoomSocketServer.optLong(p, "roomId"), RoomSocketServer.optLong(p, "actorDrawId"), me);
            default:
                return null;
        }
    }

    /** A guard offer in the keys of GuardInfo/GuardPriceInfo; months: what the user holds already. */
    private static JsonObject guardInfo(Integer months) {
        JsonObject g = new JsonObject();
        g.addProperty("guardId", GUARD_ID);
        g.addProperty("guardName", "Guard");
        g.addProperty("guardLevel", 1);
        g.addProperty("discount", 1f);
        g.addProperty("remainDiscountDay", 0);
        g.addProperty("guardLeftTime", months == null ? 0 : months * 30L);
        JsonArray prices = new JsonArray();
        for (int m : GUARD_PERIODS) {
            JsonObject pr = new JsonObject();
            pr.addProperty("period", m);
            pr.addProperty("extraDays", 0);
            pr.addProperty("orgPrice", GUARD_PRICE_A_MONTH * m);
            prices.add(pr);
        }
        g.add("guardPriceList", prices);
        return g;
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        // job 42: FansRankReq, the room's contribution ranking in its CDN form
        if (path.startsWith("/CDN/output/") && path.contains("/I/10003013/P/")) {
            Map<String, String> q = ProfileApi.cdnParams(path);
            return fansRank(StandInServer.parseLong(q.get("userId")), intParam(q, "slotType", 0), intParam(q, "offset", 20));
        }
        // job 43: the song votes of the sort-live play
        if ("/sortlive/sortlive/userTicket".equals(path)) return songTickets(params, me);
        if ("/sortlive/sortlive/vote".equals(path)) return songVote(params, me);
        // job 36: the lucky play (teeth) in the room: a player's pick
        if ("/actorApi/luckChallenge/selectTooth".equals(path)) return selectLuckyTooth(params, me);
        switch (path) {
            case "/profileSecurity/mall/sendBarrage": { // SendBarrageReq: content, originalId, roomId, svipEmotion
                if (me == null) return StandInServer.rc("code", 1, "not logged in");
                long roomId = StandInServer.parseLong(params.get("roomId"));
                String content = params.get("content");
                if (!store.rooms.containsKey(roomId) || content == null || content.isEmpty()) {
                    return StandInServer.rc("code", 50002002, "no such room or no content");
                }
                long balance = balances.getOrDefault(me.userId, 0L);
                if (balance < BARRAGE_PRICE) return StandInServer.rc("code", 50002001, "not enough money");
                balances.put(me.userId, balance - BARRAGE_PRICE);
                barrages.add(new long[]{roomId, me.userId});
                barrageTexts.add(content);
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", true);
                return o;
            }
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
            case "/actorApi/giftWall/getActorCollectionInfo": // GetActorGiftWallDetailReq: actorId (gift wall section)
                return giftWall(StandInServer.parseLong(params.get("actorId")), me);
            case "/config/getConfigInfoByKey": // GetShareContentReq (key shareConfigInfo; room sharing section)
                return "shareConfigInfo".equals(params.get("key")) ? shareConfig() : null;
            case "/share/shareRoom": // RecordRoomShareReq (room sharing section)
                return recordShare(params, me);
            case "/profileSecurity/report/getUserReportInfo": // GetReportInfo (report section)
                return reportInfo(me);
            case "/profileSecurity/report/commitReport": // UserReportReq (report section)
                return commitReport(params, me);
            case "/redEnvelop/insertSendRedEnvelopers": // SendRedPacketReq
                return sendRedPacket(params, me);
            case "/redEnvelop/grabRedEnvelope": // GrabRedEvelopeReq: roomId, sendId (job 32)
                return grabRedPacket(params, me);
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
        MoneyApi money = MoneyApi.of(store);
        long balance = money.balance(me.userId);
        if (balance < amount) return StandInServer.rc("TagCode", 30001007, "not enough money");
        money.credit(me.userId, -amount);
        RedPacket r = new RedPacket(roomId + "-" + (redPackets.size() + 1), roomId, me.userId, amount, count);
        redPackets.add(r);
        pushArrival(r);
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

    // job 32: a red packet arrives in its room and is grabbed there

    /** Another user's send (as their SendRedPacketReq does), for a test's set-up; the answer as that request gets it. */
    public JsonObject sendRedPacket(long senderId, long roomId, long amount, int count) {
        Map<String, String> p = new java.util.HashMap<>();
        p.put("roomId", String.valueOf(roomId));
        p.put("amount", String.valueOf(amount));
        p.put("count", String.valueOf(count));
        return sendRedPacket(p, store.users.get(senderId));
    }

    /** Tells the packet's room that it has arrived (10010800, in the keys of RedPacketArriveParser). */
    private void pushArrival(RedPacket r) {
        Store.User sender = store.users.get(r.senderId);
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10010800);
        f.addProperty("TagCode", 0);
        f.addProperty("sendId", r.id);
        f.addProperty("count", r.count);
        f.addProperty("userId", r.senderId);
        f.addProperty("nickname", sender != null ? sender.nickname : "");
        f.addProperty("amount", r.amount);
        f.addProperty("dtime", r.sendTime);
        f.addProperty("portrait_path", "");
        f.addProperty("redEnveloperName", ""); // a plain packet (no special kind)
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(r.roomId, f);
    }

    /**
     * GrabRedEvelopeReq: the grabber gets an even share of the packet (the last grab takes what is
     * left), paid into their coins. 31070003: grabbed by this user before; 31070002: none left;
     * 31070004: no such packet in the room.
     */
    private synchronized JsonObject grabRedPacket(Map<String, String> p, Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        long roomId = StandInServer.parseLong(p.get("roomId"));
        String sendId = p.get("sendId");
        RedPacket r = null;
        synchronized (redPackets) {
            for (RedPacket x : redPackets) if (x.id.equals(sendId) && x.roomId == roomId) r = x;
        }
        if (r == null) return StandInServer.rc("TagCode", 31070004, "no such red packet");
        long got = 0;
        synchronized (r.grabs) {
            for (long[] g : r.grabs) {
                if (g[0] == me.userId) return StandInServer.merge(StandInServer.rc("TagCode", 31070003, "grabbed before"), grabJson(r));
                got += g[1];
            }
        }
        if (r.grabs.size() >= r.count) return StandInServer.merge(StandInServer.rc("TagCode", 31070002, "none left"), grabJson(r));
        long share = r.grabs.size() == r.count - 1 ? r.amount - got : r.amount / r.count;
        r.grabs.add(new long[]{me.userId, share});
        MoneyApi money = MoneyApi.of(store);
        money.credit(me.userId, share);
        JsonObject o = StandInServer.merge(StandInServer.ok(), grabJson(r));
        o.addProperty("getAmount", share);
        o.addProperty("money", money.balance(me.userId));
        return o;
    }

    /** The packet in the keys GrabRedPacketParser reads: as in the room's list, its grabs as an array. */
    private JsonObject grabJson(RedPacket r) {
        JsonObject o = redPacketJson(r);
        o.add("getList", com.google.gson.JsonParser.parseString(o.get("getList").getAsString()));
        return o;
    }

    // ------------------------------------------------------------------ gift wall (job 42, roomplays2)

    /** How many of one gift light its place on the wall fully (plainest value), and the points each brings. */
    static final int GIFT_WALL_MAX_COUNT = 99;
    static final int GIFT_WALL_POINTS_EACH = 1;

    /**
     * An anchor's gift wall in the keys of GiftWallRewardDetailInfo: one place per gift the anchor
     * was sent in rooms (the gift frames the rooms stored), its count, and its top sender.
     */
    private JsonObject giftWall(long actorId, Store.User me) {
        if (!store.users.containsKey(actorId)) return StandInServer.rc("code", 10001002, "unknown user");
        Map<Integer, Long> counts = new java.util.TreeMap<>();
        Map<Integer, Map<Long, Long>> bySender = new java.util.HashMap<>();
        for (ProfileApi.GiftSent g : ProfileApi.of(store).giftsSent()) {
            if (g.receiver != actorId) continue;
            counts.merge(g.giftId, g.count, Long::sum);
            bySender.computeIfAbsent(g.giftId, k -> new java.util.HashMap<>()).merge(g.sender, g.count, Long::sum);
        }
        JsonArray detail = new JsonArray();
        int points = 0;
        for (Map.Entry<Integer, Long> e : counts.entrySet()) {
            int received = (int) Math.min(e.getValue(), GIFT_WALL_MAX_COUNT);
            points += received * GIFT_WALL_POINTS_EACH;
            long top = java.util.Collections.max(bySender.get(e.getKey()).entrySet(), Map.Entry.comparingByValue()).getKey();
            Store.User u = store.users.get(top);
            JsonObject item = new JsonObject();
            item.addProperty("giftId", e.getKey());
            item.addProperty("receivedCount", received);
            item.addProperty("maxCollectionCount", GIFT_WALL_MAX_COUNT);
            item.addProperty("eachAddCollectionPoints", GIFT_WALL_POINTS_EACH);
            item.addProperty("nickname", u != null ? u.nickname : "");
            item.addProperty("portrait", "");
            item.addProperty("topUserPortrait", "");
            detail.add(item);
        }
        JsonObject d = new JsonObject();
        d.addProperty("userId", actorId);
        d.add("collectionDetail", detail);
        d.addProperty("collectionPoints", points);
        d.addProperty("unlockDistance", 0);
        d.add("userGiftAwardDetail", new JsonArray());
        return StandInServer.data(d);
    }

    // ------------------------------------------------------------------ reports (job 40, roomplays2)

    /** A report a user committed, with the parameters of UserReportReq. */
    public static final class Report {
        public final long reporterId;
        public final Map<String, String> params;

        Report(long reporterId, Map<String, String> params) {
            this.reporterId = reporterId;
            this.params = params;
        }
    }

    /** Reports committed, in order. */
    public final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    /** Users barred from reporting (as the operators set it): their report info has reportStatus 2. */
    public final java.util.Set<Long> reportBarred = ConcurrentHashMap.newKeySet();

    /** The caller's report info in the keys of ReportInfoBean. */
    private JsonObject reportInfo(Store.User me) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        JsonObject d = new JsonObject();
        d.addProperty("userId", me.userId);
        d.addProperty("reportStatus", reportBarred.contains(me.userId) ? 2 : 0);
        d.addProperty("reportBlockTime", 0);
        d.addProperty("badReportInMonth", 0);
        d.addProperty("invalidReportInMonth", 0);
        d.addProperty("maxBadReport", 0);
        d.addProperty("maxInvalidReport", 0);
        d.addProperty("content", "");
        return StandInServer.data(d);
    }

    /** Keeps a report of a known user by a user not barred from reporting. */
    private JsonObject commitReport(Map<String, String> p, Store.User me) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        if (reportBarred.contains(me.userId)) return StandInServer.rc("code", 1, "reporting barred");
        if (!store.users.containsKey(StandInServer.parseLong(p.get("toUserId")))) {
            return StandInServer.rc("code", 10001002, "unknown user");
        }
        reports.add(new Report(me.userId, new java.util.HashMap<>(p)));
        return StandInServer.rc("code", 0, null);
    }

    static int intParam(Map<String, String> p, String key, int def) {
        try {
            return p.get(key) == null ? def : Integer.parseInt(p.get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- room sharing (job 39)

    /** Room shares recorded after a share went out: {userId, roomId (shareSourceId), sharePlatform, shareType}. */
    public final List<long[]> roomShares = Collections.synchronizedList(new ArrayList<>());

    /** RecordRoomShareReq: sharePlatform (0 WeChat friend, 1 moments, 3 QQ, 4 QZone, 2 other), shareSourceId, shareType. */
    private JsonObject recordShare(Map<String, String> p, Store.User me) {
        if (me == null) me = store.users.get(StandInServer.parseLong(p.get("userId"))); // sent with the userId only (param flags 16), no token
        if (me == null) return StandInServer.rc("code", 30001005, "unknown user");
        long roomId = StandInServer.parseLong(p.get("shareSourceId"));
        if (!store.rooms.containsKey(roomId)) return StandInServer.rc("code", 1, "no such room");
        roomShares.add(new long[]{me.userId, roomId, intParam(p, "sharePlatform", 2), intParam(p, "shareType", 0)});
        return StandInServer.rc("code", 0, null);
    }

    /** The share title and text the share pops use instead of their own (none set: turned off). */
    public volatile String shareTitle, shareContent;

    /** GetShareContentReq: the whole answer is read as ShareTitleContentList {value: [{shareTitle, shareContent, turnOn}]}. */
    private JsonObject shareConfig() {
        JsonObject c = new JsonObject();
        c.addProperty("shareTitle", shareTitle == null ? "" : shareTitle);
        c.addProperty("shareContent", shareContent == null ? "" : shareContent);
        c.addProperty("turnOn", shareTitle == null ? 0 : 1);
        JsonArray value = new JsonArray();
        value.add(c);
        JsonObject o = StandInServer.rc("code", 0, null);
        o.add("value", value);
        return o;
    }

    // ---------------------------------------------------------------- room ranks (job 42, playsB)

    /**
     * The room's contribution ranking: the senders of gifts to the room's anchor (the gift frames
     * the rooms stored), each with the coins the gifts cost (MoneyApi's prices) in the period of
     * slotType (0 today, 1 this week, 2 this month; see ProfileApi.period), most first.
     */
    private List<Map.Entry<Long, Long>> roomContributions(long actorId, int slotType) {
        long[] when = ProfileApi.period(0, slotType, System.currentTimeMillis());
        Map<Integer, Long> prices = MoneyApi.of(store).giftPrices;
        Map<Long, Long> amounts = new java.util.HashMap<>();
        for (ProfileApi.GiftSent g : ProfileApi.of(store).giftsSent()) {
            if (g.receiver != actorId || g.time < when[0] || g.time >= when[1]) continue;
            amounts.merge(g.sender, prices.getOrDefault(g.giftId, 0L) * g.count, Long::sum);
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(amounts.entrySet());
        ranked.sort((a, b) -> b.getValue().equals(a.getValue()) ? Long.compare(a.getKey(), b.getKey()) : Long.compare(b.getValue(), a.getValue()));
        return ranked;
    }

    /** The rank frame 10010233 (RoomRankParser): "fansList", a JSON text of today's contributors. */
    private JsonObject roomRankFrame(long roomId) {
        Store.Room room = store.rooms.get(roomId);
        JsonArray fans = new JsonArray();
        if (room != null) {
            for (Map.Entry<Long, Long> e : roomContributions(room.actorId, 0)) {
                Store.User u = store.users.get(e.getKey());
                JsonObject info = new JsonObject();
                info.addProperty("nickname", u != null ? u.nickname : String.valueOf(e.getKey()));
                info.addProperty("richLevel", u != null ? u.richLevel : 0);
                JsonObject f = new JsonObject();
                f.addProperty("userId", e.getKey());
                f.addProperty("roomId", e.getKey());
                f.addProperty("totalConsume", e.getValue());
                f.addProperty("userInfo", info.toString());
                fans.add(f);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("MsgTag", 10010233);
        out.addProperty("TagCode", room == null ? 1 : 0);
        out.addProperty("fansList", fans.toString());
        return out;
    }

    /** FansRankReq (10003013, API or CDN form): the anchor's contributors in slotType's period, at most limit; a RoomParser "roomList". */
    private JsonObject fansRank(long actorId, int slotType, int limit) {
        if (!store.users.containsKey(actorId)) return StandInServer.rc("TagCode", 1, "unknown user");
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : roomContributions(actorId, slotType)) {
            if (list.size() >= limit) break;
            Store.User u = store.users.get(e.getKey());
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("roomId", u.userId);
            o.addProperty("nickname", u.nickname);
            o.addProperty("richLevel", u.richLevel);
            o.addProperty("contribution", e.getValue());
            list.add(o);
        }
        JsonObject o = StandInServer.ok();
        o.add("roomList", list);
        o.addProperty("roomTotal", list.size());
        o.addProperty("pageTotal", 1);
        o.addProperty("pathPrefix", "");
        return o;
    }

    // ---------------------------------------------------------------- song votes (job 43, playsB)

    /** The song being performed in a room (the sort-live play): its name, length and tickets got. */
    public static final class Song {
        public final long roomId;
        public final String name;
        public final long totalTime;
        public final long startTime = System.currentTimeMillis();
        public volatile int ticket;

        Song(long roomId, String name, long totalTime) {
            this.roomId = roomId;
            this.name = name;
            this.totalTime = totalTime;
        }

        long leftTime() {
            return Math.max(0, totalTime - (System.currentTimeMillis() - startTime));
        }
    }

    /** Tickets a user gets a day, and the most one song can get (plainest values). */
    static final int SONG_TICKETS_A_DAY = 3;
    static final int SONG_TICKET_LIMIT = 99;

    /** The song now performed in each room (by room id). */
    public final Map<Long, Song> songs = new ConcurrentHashMap<>();
    /** Tickets spent today: "userId:day" -> count; and the votes given: "userId:actorId:day". */
    private final Map<String, Integer> ticketsSpent = new ConcurrentHashMap<>();
    private final java.util.Set<String> songVotes = ConcurrentHashMap.newKeySet();

    /** A performance starts in the room (as a won sort-live round does): the room hears the song (10038003). */
    public void startSong(long roomId, String name, long totalTime) {
        Song s = new Song(roomId, name, totalTime);
        songs.put(roomId, s);
        pushSong(s);
    }

    private void pushSong(Song s) {
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket == null) return;
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10038003);
        f.addProperty("song", s.name);
        f.addProperty("ticket", s.ticket);
        f.addProperty("totalTime", s.totalTime);
        f.addProperty("leftTime", s.leftTime());
        f.addProperty("canGetTicket", SONG_TICKET_LIMIT);
        socket.push(s.roomId, f);
    }

    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    private int ticketsLeft(long userId) {
        return Math.max(0, SONG_TICKETS_A_DAY - ticketsSpent.getOrDefault(userId + ":" + today(), 0));
    }

    /** SongUserTicketReq: the caller's tickets left today (SongTicketData {data: SongTicketInfo}). */
    private JsonObject songTickets(Map<String, String> p, Store.User me) {
        if (me == null) me = store.users.get(StandInServer.parseLong(p.get("userId"))); // sent with the userId only (NormalParam.USER_ID), no token
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        JsonObject d = new JsonObject();
        d.addProperty("leftTicket", ticketsLeft(me.userId));
        d.addProperty("availableQuantity", 0);
        d.addProperty("totalTime", 0);
        return StandInServer.data(d);
    }

    /** SongVoteReq: actorId; one ticket to the song performed in the actor's room, one vote a day. */
    private synchronized JsonObject songVote(Map<String, String> p, Store.User me) {
        if (me == null) me = store.users.get(StandInServer.parseLong(p.get("userId"))); // sent with the userId only (NormalParam.USER_ID), no token
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        long actorId = StandInServer.parseLong(p.get("actorId"));
        Song s = null;
        for (Store.Room r : store.rooms.values()) if (r.actorId == actorId) s = songs.get(r.roomId);
        if (s == null || s.leftTime() <= 0) return StandInServer.rc("code", 40001007, "the performance is over");
        if (ticketsLeft(me.userId) <= 0) return StandInServer.rc("code", 40001003, "no tickets left");
        if (!songVotes.add(me.userId + ":" + actorId + ":" + today())) return StandInServer.rc("code", 40001004, "one vote a day");
        if (s.ticket >= SONG_TICKET_LIMIT) {
            songVotes.remove(me.userId + ":" + actorId + ":" + today());
            return StandInServer.rc("code", 40001005, "the song has all its tickets");
        }
        ticketsSpent.merge(me.userId + ":" + today(), 1, Integer::sum);
        s.ticket++;
        pushSong(s);
        JsonObject o = StandInServer.rc("code", 0, null);
        o.addProperty("data", true);
        return o;
    }

    // job 42: the room rank frame (10010233) asked for when the rank pop opens
    @Override
    public void frames(RoomSocketServer socket) {
        socket.on(10010233, (roomId, userId, in) -> roomRankFrame(roomId));
        // job 34: a pick in the room's gift draw (DrawLayout -> formQuizTimesMessage), answered with its result
        socket.on(10040033, (roomId, userId, in) -> giftDrawPick(roomId, userId, in));
    }

    // ---------------------------------------------------------------- room lotteries (job 37, playsA)

    /** A lottery an anchor opened in their room: type 1 a gift lottery, 2 a words lottery. */
    public static final class Draw {
        public final long actorDrawId;
        public final long roomId;
        public final int type;
        public final String awardName, words, giftName;
        public final long giftId;
        public final int giftNum, winners;
        public final long endTime;
        /** Users who took part, in order. */
        public final List<Long> partIn = Collections.synchronizedList(new ArrayList<>());

        Draw(long actorDrawId, long roomId, int type, String awardName, int winners, long seconds,
             long giftId, String giftName, int giftNum, String words) {
            this.actorDrawId = actorDrawId;
            this.roomId = roomId;
            this.type = type;
            this.awardName = awardName;
            this.winners = winners;
            this.endTime = System.currentTimeMillis() + seconds * 1000;
            this.giftId = giftId;
            this.giftName = giftName;
            this.giftNum = giftNum;
            this.words = words;
        }

        long leftTime() {
            return Math.max(0, endTime - System.currentTimeMillis());
        }
    }

    /** Lotteries in the order they were opened. */
    public final List<Draw> draws = Collections.synchronizedList(new ArrayList<>());

    /** The room's lottery still running, or null. */
    public Draw runningDraw(long roomId) {
        synchronized (draws) {
            for (int i = draws.size() - 1; i >= 0; i--) {
                Draw d = draws.get(i);
                if (d.roomId == roomId) return d.leftTime() > 0 ? d : null;
            }
        }
        return null;
    }

    /** OpenDrawReq (51170101): the anchor opens a lottery in their own room; one at a time. */
    private synchronized JsonObject openDraw(JsonObject p, Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        if (!store.rooms.containsKey(me.userId)) return StandInServer.rc("TagCode", 1, "no room of this anchor");
        if (runningDraw(me.userId) != null) return StandInServer.rc("TagCode", 5117010101L, "a lottery is running");
        int type = (int) RoomSocketServer.optLong(p, "type");
        int num = (int) RoomSocketServer.optLong(p, "num");
        long seconds = RoomSocketServer.optLong(p, "time");
        String words = RoomSocketServer.optString(p, "words");
        if ((type != 1 && type != 2) || num < 1 || seconds < 1 || (type == 2 && (words == null || words.isEmpty()))) {
            return StandInServer.rc("TagCode", 1, "bad lottery");
        }
        Draw d = new Draw(draws.size() + 1, me.userId, type, RoomSocketServer.optString(p, "awardName"), num, seconds,
                RoomSocketServer.optLong(p, "giftId"), RoomSocketServer.optString(p, "giftName"),
                (int) RoomSocketServer.optLong(p, "giftNum"), words);
        draws.add(d);
        pushDraw(d.roomId, 10040341, drawState(d.roomId, null)); // the room sees the lottery start
        return StandInServer.ok();
    }

    /** A lottery frame to the whole room: 10040341 started (WelfareLotteryInfo), 10040342 counts. */
    private void pushDraw(long roomId, int tag, JsonObject f) {
        f.addProperty("MsgTag", tag);
        f.addProperty("TagCode", 0);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(roomId, f);
    }

    /** A test's set-up: the anchor opens a words lottery, as OpenDrawReq does. */
    public JsonObject openWordsDraw(long anchorId, String awardName, String words, int winners, long seconds) {
        JsonObject p = new JsonObject();
        p.addProperty("type", 2);
        p.addProperty("awardName", awardName);
        p.addProperty("num", winners);
        p.addProperty("time", seconds);
        p.addProperty("words", words);
        return openDraw(p, store.users.get(anchorId));
    }

    /** GetRoomDrawReq (51170102): the room's running lottery, read whole as WelfareLotteryInfo (leftTime 0: none). */
    private JsonObject drawState(long roomId, Store.User me) {
        Draw d = runningDraw(roomId);
        JsonObject o = StandInServer.ok();
        o.addProperty("leftTime", d == null ? 0 : d.leftTime());
        if (d == null) return o;
        o.addProperty("actorDrawId", d.actorDrawId);
        o.addProperty("type", d.type);
        o.addProperty("awardName", d.awardName);
        o.addProperty("words", d.words);
        o.addProperty("giftId", d.giftId);
        o.addProperty("giftName", d.giftName);
        o.addProperty("giftNum", d.giftNum);
        o.addProperty("partInUserNum", d.partIn.size());
        o.addProperty("partInGiftNum", 0);
        o.addProperty("partInTime", me != null && d.partIn.contains(me.userId) ? 1 : 0);
        return o;
    }

    /** PartInWordsDrawReq (51170103): 5117010301 no such lottery running; 5117010302 taken part before. */
    private synchronized JsonObject partInDraw(long roomId, long actorDrawId, Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        Draw d = runningDraw(roomId);
        if (d == null || d.actorDrawId != actorDrawId || d.type != 2) return StandInServer.rc("TagCode", 5117010301L, "no such lottery");
        if (d.partIn.contains(me.userId)) return StandInServer.rc("TagCode", 5117010302L, "taken part before");
        d.partIn.add(me.userId);
        JsonObject counts = new JsonObject();
        counts.addProperty("actorDrawId", d.actorDrawId);
        counts.addProperty("partInGiftNum", 0);
        counts.addProperty("partInUserNum", d.partIn.size());
        pushDraw(roomId, 10040342, counts);
        return StandInServer.ok();
    }

    // job 36: the lucky play (teeth) in the room. A sender challenges another user in the room and
    // stakes coins (MoneyApi); the two pick teeth in turn (the challenged one first, user index 1;
    // the sender index 2); whoever picks the bad tooth loses, and the other one is paid the stake.

    /** A lucky play: its teeth 1..teeth, the bad one, the picks so far, whose turn (index) and the winner's index (0 while it runs). */
    public static final class LuckyPlay {
        public final String gameId;
        public final long roomId, senderId, targetId, stake;
        public final int teeth, badTooth;
        public final List<Integer> picks = new ArrayList<>();
        public int rounds = 1, index = 1, winUserIndex;

        LuckyPlay(String gameId, long roomId, long senderId, long targetId, long stake, int teeth, int badTooth) {
            this.gameId = gameId; this.roomId = roomId; this.senderId = senderId; this.targetId = targetId;
            this.stake = stake; this.teeth = teeth; this.badTooth = badTooth;
        }
    }

    static final int LUCKY_PLAY_TURN_SECONDS = 15;
    public final Map<String, LuckyPlay> luckyPlays = new ConcurrentHashMap<>();

    /**
     * The sender's challenge (as the room's play menu sends it), for a test's set-up: takes the
     * stake from the sender's coins, picks the bad tooth at random and pushes the game (10034701)
     * into the room. Null when the sender is short of coins or a user is unknown.
     */
    public synchronized LuckyPlay startLuckyPlay(long roomId, long senderId, long targetId, long stake, int teeth) {
        MoneyApi money = MoneyApi.of(store);
        if (!store.users.containsKey(senderId) || !store.users.containsKey(targetId) || money.balance(senderId) < stake) return null;
        money.credit(senderId, -stake);
        LuckyPlay g = new LuckyPlay(roomId + "-lucky-" + (luckyPlays.size() + 1), roomId, senderId, targetId, stake, teeth,
                1 + new java.util.Random().nextInt(teeth));
        luckyPlays.put(g.gameId, g);
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10034701);
        f.addProperty("gameStatus", 2); // selecting
        f.addProperty("gameId", g.gameId);
        f.add("roundInfo", luckyRound(g));
        JsonArray teethJson = new JsonArray();
        for (int i = 1; i <= teeth; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", i);
            t.addProperty("selected", 0);
            teethJson.add(t);
        }
        f.add("toothInfo", teethJson);
        f.add("sendUserInfo", luckyUser(senderId, 2));
        f.add("targetUserInfo", luckyUser(targetId, 1));
        pushLucky(roomId, f);
        return g;
    }

    /** Another player's pick (as their SelectLuckyPlayTeethReq does), for a test's set-up. */
    public JsonObject selectLuckyTooth(long userId, String gameId, int toothId) {
        LuckyPlay g = luckyPlays.get(gameId);
        Map<String, String> p = new java.util.HashMap<>();
        p.put("gameId", gameId);
        p.put("toothId", String.valueOf(toothId));
        p.put("rounds", String.valueOf(g == null ? 0 : g.rounds));
        p.put("roomId", String.valueOf(g == null ? 0 : g.roomId));
        return selectLuckyTooth(p, store.users.get(userId));
    }

    /**
     * SelectLuckyPlayTeethReq (gameId, toothId, rounds, roomId): stores the pick and pushes it
     * (10034702, the keys of LuckyPlayChooseTeethInfo) into the room; the bad tooth ends the game
     * and pays the stake to the other player. Refused: no such game or over, not this user's turn,
     * another round, a tooth out of range or picked before.
     */
    private synchronized JsonObject selectLuckyTooth(Map<String, String> p, Store.User me) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        LuckyPlay g = luckyPlays.get(p.get("gameId"));
        if (g == null || g.winUserIndex > 0) return StandInServer.rc("code", 1, "no such game running");
        if (me.userId != (g.index == 1 ? g.targetId : g.senderId)) return StandInServer.rc("code", 1, "not your turn");
        if (intParam(p, "rounds", 0) != g.rounds) return StandInServer.rc("code", 1, "another round");
        int tooth = intParam(p, "toothId", 0);
        if (tooth < 1 || tooth > g.teeth || g.picks.contains(tooth)) return StandInServer.rc("code", 1, "no such tooth");
        g.picks.add(tooth);
        if (tooth == g.badTooth) {
            g.winUserIndex = g.index == 1 ? 2 : 1;
            MoneyApi.of(store).credit(g.winUserIndex == 1 ? g.targetId : g.senderId, g.stake);
        } else {
            g.rounds++;
            g.index = g.index == 1 ? 2 : 1;
        }
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10034702);
        f.addProperty("gameId", g.gameId);
        f.addProperty("selectToothId", tooth);
        f.add("roundInfo", luckyRound(g));
        f.addProperty("winUserIndex", g.winUserIndex);
        f.addProperty("noticeMsg", me.nickname + " picked tooth " + tooth);
        pushLucky(g.roomId, f);
        JsonObject o = StandInServer.rc("code", 0, null);
        o.addProperty("data", true);
        return o;
    }

    private JsonObject luckyRound(LuckyPlay g) {
        JsonObject r = new JsonObject();
        r.addProperty("index", g.index);
        r.addProperty("countDown", LUCKY_PLAY_TURN_SECONDS);
        r.addProperty("rounds", g.rounds);
        return r;
    }

    private JsonObject luckyUser(long userId, int index) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", userId);
        u.addProperty("nickname", store.users.get(userId).nickname);
        u.addProperty("index", index);
        return u;
    }

    private void pushLucky(long roomId, JsonObject frame) {
        frame.addProperty("TagCode", 0);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(roomId, frame);
    }

    // ---------------------------------------------------------------- gift draw (job 34, games34)
    /** A gift draw the room runs (DrawManager): the prizes on its cards, what pick 1..3 costs, each user's wins. */
    public static final class GiftDraw {
        public final long roomId;
        public final long quizHistId;
        public final List<Long> prizes;
        public final List<Long> consume;
        /** user id -> the prizes the user has won, in pick order. */
        public final Map<Long, List<Long>> won = new ConcurrentHashMap<>();

        GiftDraw(long roomId, long quizHistId, List<Long> prizes, List<Long> consume) {
            this.roomId = roomId;
            this.quizHistId = quizHistId;
            this.prizes = prizes;
            this.consume = consume;
        }
    }

    /** The gift draws by quizHistId. */
    public final Map<Long, GiftDraw> giftDraws = new ConcurrentHashMap<>();
    /** Result codes of a pick (DrawManager.onDrawResult): 1015 not enough show-money, 1018 no such draw, 1019 no picks left. */
    static final int DRAW_POOR = 1015, DRAW_NONE = 1018, DRAW_OVER = 1019;
    static final int DRAW_PICKS = 3;

    /** The room's gift draw opens: the room hears its notice (10040034: prizeDTOList, quizHistId, consumeList). */
    public synchronized GiftDraw openGiftDraw(long roomId, List<Long> prizeIds, List<Long> consume) {
        GiftDraw d = new GiftDraw(roomId, giftDraws.size() + 1, prizeIds, consume);
        giftDraws.put(d.quizHistId, d);
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10040034);
        JsonArray prizes = new JsonArray();
        for (long id : prizeIds) {
            JsonObject p = new JsonObject();
            p.addProperty("prizeId", id);
            prizes.add(p);
        }
        f.add("prizeDTOList", prizes);
        f.addProperty("quizHistId", d.quizHistId);
        JsonArray costs = new JsonArray();
        for (long c : consume) costs.add(c);
        f.add("consumeList", costs);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(roomId, f);
        return d;
    }

    /** A pick (10040033: gameId, times, quizHistId): pick n costs consumeList[n-1]; it wins a prize the user has not won yet. */
    private synchronized JsonObject giftDrawPick(long roomId, long userId, JsonObject in) {
        int times = in.has("times") ? in.get("times").getAsInt() : 0;
        JsonObject out = new JsonObject();
        out.addProperty("MsgTag", 10040033);
        out.addProperty("times", times);
        GiftDraw d = in.has("quizHistId") ? giftDraws.get(in.get("quizHistId").getAsLong()) : null;
        if (d == null || d.roomId != roomId) {
            out.addProperty("code", DRAW_NONE);
            return out;
        }
        List<Long> mine = d.won.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
        if (times != mine.size() + 1 || times > DRAW_PICKS || times > d.consume.size()) {
            out.addProperty("code", DRAW_OVER);
            return out;
        }
        long cost = d.consume.get(times - 1);
        if (balances.getOrDefault(userId, 0L) < cost) {
            out.addProperty("code", DRAW_POOR);
            return out;
        }
        List<Long> left = new ArrayList<>(d.prizes);
        left.removeAll(mine);
        if (left.isEmpty()) {
            out.addProperty("code", DRAW_OVER);
            return out;
        }
        balances.merge(userId, -cost, Long::sum);
        long prize = left.get(new java.util.Random().nextInt(left.size()));
        mine.add(prize);
        out.addProperty("code", 0);
        out.addProperty("giftId", prize);
        return out;
    }

    // ---------------------------------------------------------------- job 43 orders
    // The works an anchor offers to order in the room (MovieOrderListPop): the list by pages, and
    // one work looked up when a viewer taps "order" on it.

    /** A work of an anchor: status 2 is being played now, -1 taken off. */
    public static final class Work {
        public final long wId, actorId, reward;
        public final String workName;
        public volatile int status;

        Work(long wId, long actorId, String workName, long reward) {
            this.wId = wId; this.actorId = actorId; this.workName = workName; this.reward = reward;
        }
    }

    /** The works by id, in the order they were added. */
    public final Map<Long, Work> works = Collections.synchronizedMap(new java.util.LinkedHashMap<>());

    /** A test's set-up: the anchor offers a work. */
    public synchronized Work addWork(long actorId, String workName, long reward) {
        Work w = new Work(works.size() + 1, actorId, workName, reward);
        works.put(w.wId, w);
        return w;
    }

    private JsonObject workJson(Work w) {
        JsonObject o = new JsonObject();
        o.addProperty("wId", w.wId);
        o.addProperty("actorId", w.actorId);
        o.addProperty("workName", w.workName);
        o.addProperty("reward", w.reward);
        o.addProperty("status", w.status);
        o.addProperty("workPoster", "");
        return o;
    }

    /** GetWorkListReq (50002016): the anchor's works, page pageIndex (from 1), in the keys of WorkListBean. */
    private JsonObject workList(long actorId, int page, int size) {
        List<Work> mine = new ArrayList<>();
        synchronized (works) {
            for (Work w : works.values()) if (w.actorId == actorId) mine.add(w);
        }
        JsonArray list = new JsonArray();
        int from = (Math.max(1, page) - 1) * Math.max(1, size);
        for (int i = from; i < Math.min(mine.size(), from + Math.max(1, size)); i++) list.add(workJson(mine.get(i)));
        JsonObject o = StandInServer.ok();
        o.addProperty("pathPrefix", "");
        o.add("workList", list);
        o.addProperty("count", mine.size());
        return o;
    }

    /** GetWorkInfoReq (50002020): one work in the keys of WorkInfo; an unknown work answers actorId 0. */
    private JsonObject workInfo(long wId) {
        Work w = works.get(wId);
        JsonObject o = StandInServer.ok();
        if (w == null) {
            o.addProperty("actorId", 0);
            return o;
        }
        return StandInServer.merge(o, workJson(w));
    }
}
