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
import java.util.Set;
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
    /**
     * Show-money balances of users, as spent and won by the plays (a user not listed has 0). Each
     * spend is told to the user's room screens (10010238), as the server tells a spend; what a
     * play pays out comes with the play's own answer.
     */
    public final Map<Long, Long> balances = new ConcurrentHashMap<>() {
        @Override
        public Long put(Long userId, Long coins) {
            Long old = super.put(userId, coins);
            if (old != null && coins < old) told(userId);
            return old;
        }

        @Override
        public Long merge(Long userId, Long coins, java.util.function.BiFunction<? super Long, ? super Long, ? extends Long> add) {
            Long old = get(userId), now = super.merge(userId, coins, add);
            if (old != null && now != null && now < old) told(userId);
            return now;
        }

        private void told(Long userId) {
            RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
            if (socket != null) socket.tellBalance(userId, getOrDefault(userId, 0L));
        }
    };
    /** Red packets, in the order they were sent. */
    public final List<RedPacket> redPackets = Collections.synchronizedList(new ArrayList<>());
    /** Guards bought: anchor id -> (guard's user id -> months bought in all). */
    public final Map<Long, Map<Long, Integer>> guards = new ConcurrentHashMap<>();

    /** Guard cars on: guard's user id -> the anchors in whose rooms the guard's car shows (SetGuardCarReq). */
    public final Map<Long, Set<Long>> guardCars = new ConcurrentHashMap<>();

    /** Marks each room of a guard list (RoomParser: isOpenGuardCar) with whether the user's guard car is on there. */
    private void guardCarStates(JsonObject page, Store.User me) {
        Set<Long> on = me == null ? Collections.emptySet() : guardCars.getOrDefault(me.userId, Collections.emptySet());
        for (com.google.gson.JsonElement e : page.getAsJsonArray("roomList")) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("isOpenGuardCar", on.contains(r.get("userId").getAsLong()));
        }
    }

    /** SetGuardCarReq (20031009): actorId (the room's id), type 1 on / 0 off; only a guard of that anchor has the car. */
    private JsonObject setGuardCar(JsonObject p, Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        Store.Room r = store.rooms.get(RoomSocketServer.optLong(p, "actorId"));
        if (r == null || !guards.getOrDefault(r.actorId, Collections.emptyMap()).containsKey(me.userId)) {
            return StandInServer.rc("TagCode", 1, "not a guard of this room");
        }
        Set<Long> on = guardCars.computeIfAbsent(me.userId, k -> ConcurrentHashMap.newKeySet());
        if (StandInServer.intOf(p, "type", 0) == 1) on.add(r.actorId);
        else on.remove(r.actorId);
        return StandInServer.ok();
    }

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
        o.addProperty("winningRate", String.valueOf(l == null || l.matches == 0 ? 0 : l.wins * 100 / l.matches)); // a number: the app adds the "%"
        return o;
    }

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 10003013: // FansRankReq (userId: the anchor, slotType, offset)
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
                MoneyApi money = MoneyApi.of(store);
                if (!money.spend(me.userId, price)) return StandInServer.rc("TagCode", 8210014L, "not enough money");
                guards.computeIfAbsent(actorId, k -> new ConcurrentHashMap<>()).merge(me.userId, period, Integer::sum);
                JsonObject o = StandInServer.ok();
                o.addProperty("money", money.balance(me.userId));
                return o;
            }
            case 20031010: { // GetUserGuardListReq: the rooms of the anchors the user guards (start, offset; count: how many in all)
                List<Store.Room> guarded = new ArrayList<>();
                if (me != null) for (Store.Room r : store.rooms.values()) if (guards.getOrDefault(r.actorId, Collections.emptyMap()).containsKey(me.userId)) guarded.add(r);
                guarded.sort((x, y) -> Long.compare(x.roomId, y.roomId));
                JsonObject o = StandInServer.merge(StandInServer.ok(), store.roomPage(guarded, StandInServer.intOf(p, "start", 0), StandInServer.intOf(p, "offset", 10)));
                o.addProperty("count", guarded.size());
                guardCarStates(o, me);
                return o;
            }
            case 20031009: // SetGuardCarReq: the guard's car on (type 1) or off (0) when entering actorId's room
                return setGuardCar(p, me);
            case 10003021: // PushInviteListPop: the followed live anchors
                return followedLiveAnchors(p, me);
            case 51070310: // GetPKGameListReq (RoomHappyPKPop): the PK plays offered to an anchor, and
            case 51070311: // the same while the anchor is locked in a happy PK
                return pkGameList();
            case 10003012: { // GetMyManageReq: the rooms whose managers the user is among (pageIndex from 1, countPerPage)
                List<Store.Room> managed = new ArrayList<>();
                if (me != null) for (Store.Room r : store.rooms.values()) if (r.managers.contains(me.userId)) managed.add(r);
                managed.sort((x, y) -> Long.compare(x.roomId, y.roomId));
                int per = Math.max(1, StandInServer.intOf(p, "countPerPage", 20));
                return StandInServer.merge(StandInServer.ok(), store.roomPage(managed, (Math.max(1, StandInServer.intOf(p, "pageIndex", 1)) - 1) * per, per));
            }
            case 10003020: // CancelAdminReq: the user gives up managing roomId
                return giveUpManager(RoomSocketServer.optLong(p, "roomId"), me);
            // orders: an anchor's works to order (GetWorkListReq) and one work (GetWorkInfoReq)
            case 50002016:
                return workList(RoomSocketServer.optLong(p, "actorId"), StandInServer.intOf(p, "pageIndex", 1), StandInServer.intOf(p, "countPerPage", 20));
            case 50002020:
                return workInfo(RoomSocketServer.optLong(p, "wId"));
            // orders: does the room hold the title that lets its viewers order (CheckRoomByTitleIdReq)
            case 51070106: {
                JsonObject o = StandInServer.ok();
                o.addProperty("state", roomTitles.contains(RoomSocketServer.optLong(p, "roomId") + "/" + RoomSocketServer.optLong(p, "titleId")));
                return o;
            }
            // room lotteries (open, state, taking part)
            case 51170101:
                return openDraw(p, me);
            case 51170102:
                return drawState(RoomSocketServer.optLong(p, "roomId"), me);
            case 51170103:
                return partInDraw(RoomSocketServer.optLong(p, "roomId"), RoomSocketServer.optLong(p, "actorDrawId"), me);
            // box, the room's treasure box: opening it (OpenBoxReq) and asking its result again (GetOpenBoxResult)
            case 86000054:
                return openBox(p, boxCaller(p));
            case 86000053:
                return boxResult(p);
            // the competitive gift records (GetDynamicsListReq) and a room's honour wall (GetRoomHonorWallReq)
            case 51160101:
                return competitiveRecords(p, me);
            case 10005066:
                return honourWall(RoomSocketServer.optLong(p, "roomId"));
            // horn - the user's horns (GetHornVolumeNumReq) and a horn to the whole station (SpeakToTotalStationReq)
            case 10006060:
                return hornVolume(me);
            case 20000002:
                return speakToStation(p, me);
            // expression rain - the rains the operators set up (GetFlutterConfigReq, asked on entering a room)
            case 50002012:
                return rainConfig();
            // the room's newbie tasks (NewbieTaskListReq) and one finished (NewbieTaskFinishReq)
            case 52050301:
                return newbieTasks(me);
            // match - the quiz's bets (GetGameConfigReq) and its rule (GetGameRuleReq), asked when the game shows
            case 51070309:
                return quizConfig((int) RoomSocketServer.optLong(p, "gameId"));
            case 51070308:
                return quizRuleOf((int) RoomSocketServer.optLong(p, "gameId"));
            case 52050302:
                return finishNewbieTask(me, (int) RoomSocketServer.optLong(p, "newUserTaskId"));
            // the rich level-up red envelope - coins put in (SendAddRedEvelopeAmountReq) and its shares (GetRedEvelopeRecordsReq)
            case 52010902:
                return addToLevelUpEnvelope(me, RoomSocketServer.optLong(p, "userLevelHistId"), RoomSocketServer.optLong(p, "addShowMoney"));
            case 51010903:
                return levelUpEnvelopeRecords(RoomSocketServer.optLong(p, "userLevelHistId"), StandInServer.intOf(p, "start", 0), StandInServer.intOf(p, "num", 20));
            default:
                return null;
        }
    }

    /**
     * The guards of an anchor, most months first, in the keys of ActorGuardInfosParser: maxCount
     * (the stand-in does not limit them), userGuardList [{userId, nickName, inRoom, contribution, guardInfo}].
     */
    private JsonObject actorGuards(long actorId) {
        if (!store.users.containsKey(actorId)) return StandInServer.rc("TagCode", 30001005, "unknown user");
        List<Map.Entry<Long, Integer>> held = new ArrayList<>(guards.getOrDefault(actorId, Collections.emptyMap()).entrySet());
        held.sort((a, b) -> b.getValue().equals(a.getValue()) ? Long.compare(a.getKey(), b.getKey()) : Integer.compare(b.getValue(), a.getValue()));
        Store.Room room = store.rooms.get(actorId);
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Integer> e : held) {
            Store.User u = store.users.get(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("userId", e.getKey());
            o.addProperty("nickName", u != null ? u.nickname : "");
            o.addProperty("inRoom", room != null && room.members.contains(e.getKey()));
            o.addProperty("contribution", e.getValue() * GUARD_PRICE_A_MONTH); // what the months bought cost
            JsonObject g = new JsonObject();
            g.addProperty("guardId", GUARD_ID);
            g.addProperty("guardName", "Guard");
            g.addProperty("guardLevel", 1);
            g.addProperty("guardLeftTime", e.getValue() * 30L * 86_400_000L); // ms: the months bought, 30 days each
            o.add("guardInfo", g);
            list.add(o);
        }
        JsonObject o = StandInServer.ok();
        o.addProperty("maxCount", Integer.MAX_VALUE);
        o.add("userGuardList", list);
        return o;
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
        // the room's plays that a viewer or an anchor taps (gift panel, ranks, songs, gift wall, PK, ...)
        JsonObject play = roomPlays(path, params, me);
        if (play != null) return play;
        // FansRankReq, the room's contribution ranking in its CDN form
        if (path.startsWith("/CDN/output/") && path.contains("/I/10003013/P/")) {
            Map<String, String> q = ProfileApi.cdnParams(path);
            return fansRank(StandInServer.parseLong(q.get("userId")), intParam(q, "slotType", 0), intParam(q, "offset", 20));
        }
        // the anchor's guards (GetActorGuardListReq), shown in the room's guards pop
        if ("/guard/getActorGuards".equals(path)) return actorGuards(StandInServer.parseLong(params.get("actorId")));
        // common/delayed red packet - a viewer opens the room's common red packet (OpenCommonRedPacketReq)
        if ("/activity/2022YearRedEnvelopes/open".equals(path)) return openCommonRedPacket(params, me);
        // delayed red packet (bonus) - sent, listed, joined and drawn (SG /redEnvelopNew/*)
        if (path.startsWith("/redEnvelopNew/")) {
            JsonObject bonus = delayedRedPacket(path, params, me);
            if (bonus != null) return bonus;
        }
        // the song votes of the sort-live play
        if ("/sortlive/sortlive/userTicket".equals(path)) return songTickets(params, me);
        if ("/sortlive/sortlive/vote".equals(path)) return songVote(params, me);
        // the lucky play (teeth) in the room: a player's pick
        if ("/actorApi/luckChallenge/selectTooth".equals(path)) return selectLuckyTooth(params, me);
        // box, the image pack of the room's treasure box (GetBoxApngReq, key kkBox)
        if ("/config/getConfigInfoByKey".equals(path) && "kkBox".equals(params.get("key"))) return boxPack();
        // blind box (the welfare centre's, SG /lotteryApi/blindBox/*)
        if (path.startsWith("/lotteryApi/blindBox/")) return blindBox(path, params, me);
        // the newcomer boxes of a room (RoomNewcomerManager)
        if (path.startsWith("/newUserBox/newUserBox/")) return newcomerBox(path, params, me);
        // the new user's watch awards (RoomNewUserGiftManager)
        if ("/userApi/newUser/getNewUserWatchAward".equals(path)) return watchAwards(me);
        if ("/userApi/newUser/receiveWatchAward".equals(path)) return receiveWatchAward(params, me);
        // the fans of a team PK's teams (TeamPKFansReq)
        if ("/pkApi/team/listTeamFans".equals(path)) return teamPkFans(params);
        // the team PK's entrance animation and the dating PK's, the "teamPkVideo" config (GetConfigInfoByKeyReq)
        if ("/config/getConfigInfoByKey".equals(path) && "teamPkVideo".equals(params.get("key"))) return teamPkVideos();
        // the ladder season (GetCurrentSeasonInfoReq) and its PK tasks (GetPKTaskListReq)
        if ("/pk/currentSeasonInfo".equals(path)) return seasonInfo();
        if ("/pk/lastSeasonStrongestKingTop5".equals(path)) return lastSeasonTop5();
        if ("/pk/taskList".equals(path)) return pkTaskList(params, me);
        // multi PK - the mic templates file (GetTemplateReq), whose seats the linked anchors take
        if ("/share/mobile/config/templates_onmic.json".equals(path)) return com.google.gson.JsonParser.parseString(MIC_TEMPLATES).getAsJsonObject();
        // the app's animation config (AnimationConfigs, fetched at the program's start), the lucky play's animations
        if ("/share/mobile/animations/config.json".equals(path)) return animationConfig();
        // the PK state tool (ClearPKStateActivity, opened by "kk-pk" in the search box or the room's chat)
        if ("/roomApi/room/roomStatusDTOList".equals(path)) return roomPkStates(params, me);
        if ("/roomApi/room/removeRoomStatus".equals(path)) return removeRoomPkState(params, me);
        switch (path) {
            case "/profileSecurity/mall/sendBarrage": { // SendBarrageReq: content, originalId, roomId, svipEmotion
                if (me == null) return StandInServer.rc("code", 1, "not logged in");
                long roomId = StandInServer.parseLong(params.get("roomId"));
                String content = params.get("content");
                if (!store.rooms.containsKey(roomId) || content == null || content.isEmpty()) {
                    return StandInServer.rc("code", 50002002, "no such room or no content");
                }
                if (!MoneyApi.of(store).spend(me.userId, BARRAGE_PRICE)) return StandInServer.rc("code", 50002001, "not enough money");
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
            case "/pk/richList": // GetRichList: the PK tycoons, read whole as PKRichInfo; the user (userId, no token) and its place
                return richList(me != null ? me : store.users.get(StandInServer.parseLong(params.get("userId"))));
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
            case "/redEnvelop/grabRedEnvelope": // GrabRedEvelopeReq: roomId, sendId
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
        if (!money.spend(me.userId, amount)) return StandInServer.rc("TagCode", 30001007, "not enough money");
        RedPacket r = new RedPacket(roomId + "-" + (redPackets.size() + 1), roomId, me.userId, amount, count);
        redPackets.add(r);
        pushArrival(r);
        JsonObject o = StandInServer.ok();
        o.addProperty("money", money.balance(me.userId));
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

    // a red packet arrives in its room and is grabbed there

    /** Another user's send (as their SendRedPacketReq does), for a test's set-up; the answer as that request gets it. */
    public JsonObject sendRedPacket(long senderId, long roomId, long amount, int count) {
        Map<String, String> p = new java.util.HashMap<>();
        p.put("roomId", String.valueOf(roomId));
        p.put("amount", String.valueOf(amount));
        p.put("count", String.valueOf(count));
        return sendRedPacket(p, store.users.get(senderId));
    }

    /** Another user's grab (as their GrabRedEvelopeReq does), for a test's set-up; the answer as that request gets it. */
    public JsonObject grabRedPacket(long userId, RedPacket r) {
        Map<String, String> p = new java.util.HashMap<>();
        p.put("roomId", String.valueOf(r.roomId));
        p.put("sendId", r.id);
        return grabRedPacket(p, store.users.get(userId));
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

    // common/delayed red packet - the operators drop a common red packet into a room (10035156),
    // its viewers open it from the pop and share its amount, each user once

    /** A common red packet dropped into a room: its amount is shared out between those who open it. */
    public static final class CommonRedPacket {
        public final String id;
        public final long roomId;
        public final long amount;
        public final int count;
        /** Seconds the room's viewers have to open it. */
        public final int countDown;
        /** Opens so far: user id and amount, in order. */
        public final List<long[]> opens = Collections.synchronizedList(new ArrayList<>());

        CommonRedPacket(String id, long roomId, long amount, int count, int countDown) {
            this.id = id;
            this.roomId = roomId;
            this.amount = amount;
            this.count = count;
            this.countDown = countDown;
        }
    }

    /** Common red packets by id. */
    public final Map<String, CommonRedPacket> commonRedPackets = new ConcurrentHashMap<>();

    /** The operators drop a common red packet of {@code count} shares into a room; the room is told at once. */
    public CommonRedPacket dropCommonRedPacket(long roomId, long amount, int count, int countDown) {
        CommonRedPacket r = new CommonRedPacket("common-" + roomId + "-" + (commonRedPackets.size() + 1), roomId, amount, count, countDown);
        commonRedPackets.put(r.id, r);
        announceCommonRedPacket(r);
        return r;
    }

    /** Tells the packet's room about it (10035156, in the keys RoomCommonRedPacketManager reads). */
    public void announceCommonRedPacket(CommonRedPacket r) {
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10035156);
        f.addProperty("countDown", r.countDown);
        f.addProperty("redEnvelopesId", r.id);
        f.addProperty("redEnvelopesBackgroundUrl", ""); // the stand-in has no animation files
        f.addProperty("redEnvelopesCartoonUrl", "");
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(r.roomId, f);
    }

    /**
     * OpenCommonRedPacketReq (roomId, redEnvelopesId): the opener gets an even share (the last open
     * takes what is left), paid into their coins; the answer's surplusOpenNums is the shares left.
     * Codes as ErrorFactoryV2.registerRedPacketErrors reads them: 4 none left to open, 5 opened by
     * this user before; 1 no such packet in the room.
     */
    private synchronized JsonObject openCommonRedPacket(Map<String, String> p, Store.User me) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        CommonRedPacket r = commonRedPackets.get(String.valueOf(p.get("redEnvelopesId")));
        if (r == null || r.roomId != StandInServer.parseLong(p.get("roomId"))) return StandInServer.rc("code", 1, "no such red packet");
        long got = 0;
        synchronized (r.opens) {
            for (long[] o : r.opens) {
                if (o[0] == me.userId) return StandInServer.rc("code", 5, "opened before");
                got += o[1];
            }
        }
        if (r.opens.size() >= r.count) return StandInServer.rc("code", 4, "none left");
        long share = r.opens.size() == r.count - 1 ? r.amount - got : r.amount / r.count;
        MoneyApi.of(store).credit(me.userId, share);
        r.opens.add(new long[]{me.userId, share}); // after the pay, so whoever sees the open sees the pay
        JsonObject d = new JsonObject();
        d.addProperty("surplusOpenNums", String.valueOf(r.count - r.opens.size()));
        d.addProperty("awardType", 1); // coins (the pop's bundled coin icon)
        d.addProperty("awardName", String.valueOf(share));
        d.addProperty("redEnvelopesCartoonUrl", "");
        return StandInServer.data(d);
    }

    // delayed red packet (bonus) - a user sends a packet that opens after a delay
    // (SendBonusReq); the room is told (10041011) and lists it (GetDelayRedPacketReq, GetBonusInfoReq);
    // viewers join it before it opens (JoinBonusReq) and, once open, ask their result
    // (GetBonusResultReq): the first `count` joiners share its amount, paid into their coins.

    /** A delayed red packet sent into a room. */
    public static final class DelayedRedPacket {
        public final String id;
        public final long roomId;
        public final long senderId;
        public final long amount;
        public final int count;
        public final int redType;
        /** When it opens (ms); joins are taken until then and it is drawn at once after. */
        public final long openTime;
        /** Joiners, in order. */
        public final List<Long> joined = Collections.synchronizedList(new ArrayList<>());
        /** The shares drawn at the open: user id -> amount (in join order); null until drawn. */
        public volatile Map<Long, Long> shares;
        /** Users who were told their result. */
        public final java.util.Set<Long> told = ConcurrentHashMap.newKeySet();

        DelayedRedPacket(String id, long roomId, long senderId, long amount, int count, int redType, long openTime) {
            this.id = id;
            this.roomId = roomId;
            this.senderId = senderId;
            this.amount = amount;
            this.count = count;
            this.redType = redType;
            this.openTime = openTime;
        }
    }

    /** Delayed red packets, in the order they were sent. */
    public final List<DelayedRedPacket> delayedRedPackets = Collections.synchronizedList(new ArrayList<>());
    /** How long a packet waits to open when the sender leaves it to the server (-1; plainest value); a test may shorten it. */
    public volatile long delayedOpenMillis = 60_000;

    /** Another user's send (as their SendBonusReq does), for a test's set-up; the answer as that request gets it. */
    public JsonObject sendDelayedRedPacket(long senderId, long roomId, long amount, int count, int redType, long openDelayMillis) {
        Map<String, String> p = new java.util.HashMap<>();
        p.put("roomId", String.valueOf(roomId));
        p.put("amount", String.valueOf(amount));
        p.put("count", String.valueOf(count));
        p.put("redType", String.valueOf(redType));
        p.put("openDelayTime", String.valueOf(openDelayMillis));
        return delayedRedPacket("/redEnvelopNew/sendSendRedEnvelopers", p, store.users.get(senderId));
    }

    private DelayedRedPacket delayedById(String id) {
        synchronized (delayedRedPackets) {
            for (DelayedRedPacket d : delayedRedPackets) if (d.id.equals(id)) return d;
        }
        return null;
    }

    private synchronized JsonObject delayedRedPacket(String path, Map<String, String> p, Store.User me) {
        long now = System.currentTimeMillis();
        switch (path) {
            case "/redEnvelopNew/sendSendRedEnvelopers": { // SendBonusReq: roomId, amount, count, redType, openDelayTime
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long roomId = StandInServer.parseLong(p.get("roomId"));
                long amount = StandInServer.parseLong(p.get("amount"));
                int count = intParam(p, "count", 0);
                if (!store.rooms.containsKey(roomId)) return StandInServer.rc("code", 1, "no such room");
                if (count < RED_PACKET_MIN_COUNT || count > RED_PACKET_MAX_COUNT || amount < RED_PACKET_MIN_AMOUNT || amount > RED_PACKET_MAX_AMOUNT || amount < count) {
                    return StandInServer.rc("code", 1, "amount or count out of range");
                }
                MoneyApi money = MoneyApi.of(store);
                if (!money.spend(me.userId, amount)) return StandInServer.rc("code", 31060005, "not enough money"); // SendBonusReq's code for it
                long delay = StandInServer.parseLong(p.get("openDelayTime"));
                DelayedRedPacket d = new DelayedRedPacket("delayed-" + roomId + "-" + (delayedRedPackets.size() + 1), roomId, me.userId,
                        amount, count, intParam(p, "redType", 0), now + (delay > 0 ? delay : delayedOpenMillis));
                delayedRedPackets.add(d);
                JsonObject f = delayedJson(d, now);
                f.addProperty("MsgTag", 10041011);
                f.addProperty("TagCode", 0);
                RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
                if (socket != null) socket.push(roomId, f);
                JsonObject o = StandInServer.data(null);
                o.addProperty("surplusMoney", money.balance(me.userId));
                return o;
            }
            case "/redEnvelopNew/getDelayRedEnveloperListByRoomId": { // GetDelayRedPacketReq: roomId; the packets not open yet
                long roomId = StandInServer.parseLong(p.get("roomId"));
                JsonArray list = new JsonArray();
                synchronized (delayedRedPackets) {
                    for (DelayedRedPacket d : delayedRedPackets) if (d.roomId == roomId && d.openTime > now) list.add(delayedJson(d, now));
                }
                JsonObject o = StandInServer.data(null);
                o.add("list", list);
                o.addProperty("systemTime", now);
                return o;
            }
            case "/redEnvelopNew/getRedEnvelopersInfo": { // GetBonusInfoReq: redId (BonusInfoBean; state 0 joining, 2 drawn)
                DelayedRedPacket d = delayedById(p.get("redId"));
                if (d == null) return StandInServer.rc("code", 1, "no such red packet");
                if (d.openTime <= now) draw(d);
                long uid = me == null ? 0 : me.userId;
                JsonObject o = StandInServer.merge(StandInServer.data(null), bonusResultJson(d, uid));
                o.addProperty("hasReceive", d.told.contains(uid) ? 1 : 0);
                o.addProperty("roomId", d.roomId);
                o.addProperty("openTime", d.openTime);
                o.addProperty("validTime", d.openTime);
                o.addProperty("systemTime", now);
                o.addProperty("state", d.shares == null ? 0 : 2);
                o.addProperty("hasDone", 1); // the stand-in sets no condition to meet: it is met (0 sent the join to the chat's "@red packet" condition and closed the pop)
                o.addProperty("conditionName", "");
                o.addProperty("conditionTag", "");
                return o;
            }
            case "/redEnvelopNew/takePartInRedLotty": { // JoinBonusReq: redId, roomId
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                DelayedRedPacket d = delayedById(p.get("redId"));
                if (d == null || d.roomId != StandInServer.parseLong(p.get("roomId"))) return StandInServer.rc("code", 1, "no such red packet");
                if (d.openTime <= now) return StandInServer.rc("code", 1, "the packet is open, joining is over");
                if (!d.joined.contains(me.userId)) d.joined.add(me.userId);
                JsonObject o = StandInServer.data(null);
                o.addProperty("openTime", d.openTime);
                o.addProperty("validTime", d.openTime);
                o.addProperty("systemTime", now);
                return o;
            }
            case "/redEnvelopNew/receiveRedEnvelope": { // GetBonusResultReq: redId, roomId (BonusResultBean)
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                DelayedRedPacket d = delayedById(p.get("redId"));
                if (d == null || d.roomId != StandInServer.parseLong(p.get("roomId"))) return StandInServer.rc("code", 1, "no such red packet");
                if (d.openTime > now) return StandInServer.rc("code", 1, "the packet is not open yet");
                draw(d);
                JsonObject o = StandInServer.merge(StandInServer.data(null), bonusResultJson(d, me.userId));
                o.addProperty("hasReceive", d.told.add(me.userId) ? 0 : 1);
                return o;
            }
            // the send pop's config (BonusConfigReq: roomId; BonusConfigBean) and the room's sent packets (GetBonusRecordReq)
            case "/redEnvelopNew/getRedEnvelopersConfigModel": {
                JsonObject o = StandInServer.data(null);
                JsonArray types = new JsonArray();
                types.add(0); // the plain type only: no platform, intimacy, gift or share packets here
                o.add("redTypeList", types);
                o.add("intimacyList", new JsonArray());
                o.add("giftList", new JsonArray());
                o.addProperty("minCount", RED_PACKET_MIN_COUNT);
                o.addProperty("maxCount", RED_PACKET_MAX_COUNT);
                o.addProperty("minMoney", RED_PACKET_MIN_AMOUNT);
                o.addProperty("shareMinMoney", RED_PACKET_MIN_AMOUNT);
                o.addProperty("maxMoney", RED_PACKET_MAX_AMOUNT);
                o.addProperty("openWaitTime", delayedOpenMillis / 1000); // seconds until a packet sent with the server's delay opens
                o.addProperty("validTime", delayedOpenMillis / 1000);
                o.addProperty("canShowSpeak", 0);
                o.addProperty("canBuyPlatform", 0);
                o.addProperty("actorCoffersAmount", 0);
                o.addProperty("maxCoffers", 0);
                o.addProperty("minRichLevel", 0);
                return o;
            }
            case "/redEnvelopNew/getRoomRedEnvelopersList": {
                long roomId = StandInServer.parseLong(p.get("roomId"));
                JsonArray list = new JsonArray();
                synchronized (delayedRedPackets) {
                    for (DelayedRedPacket d : delayedRedPackets) {
                        if (d.roomId != roomId) continue;
                        Store.User sender = store.users.get(d.senderId);
                        JsonObject r = new JsonObject();
                        r.addProperty("redId", d.id);
                        r.addProperty("nickName", sender == null ? "" : sender.nickname);
                        r.addProperty("amount", d.amount);
                        list.add(r);
                    }
                }
                JsonObject o = StandInServer.data(null);
                o.add("list", list);
                return o;
            }
            default:
                return null;
        }
    }

    /** At its open: the first `count` joiners share the amount evenly (the last takes what is left), paid at once; none joined - back to the sender. */
    private void draw(DelayedRedPacket d) {
        if (d.shares != null) return;
        Map<Long, Long> shares = new java.util.LinkedHashMap<>();
        List<Long> winners;
        synchronized (d.joined) {
            winners = new ArrayList<>(d.joined.subList(0, Math.min(d.count, d.joined.size())));
        }
        MoneyApi money = MoneyApi.of(store);
        if (winners.isEmpty()) money.credit(d.senderId, d.amount);
        for (int i = 0; i < winners.size(); i++) {
            long share = i == winners.size() - 1 ? d.amount - d.amount / winners.size() * (winners.size() - 1) : d.amount / winners.size();
            shares.put(winners.get(i), share);
            money.credit(winners.get(i), share);
        }
        d.shares = shares;
    }

    /** The packet as GetDelayRedPacketReq's list and the 10041011 frame carry it (DelayRedPacket's keys). */
    private JsonObject delayedJson(DelayedRedPacket d, long now) {
        Store.User sender = store.users.get(d.senderId);
        JsonObject o = new JsonObject();
        o.addProperty("sendId", d.id);
        o.addProperty("redId", d.id);
        o.addProperty("roomId", d.roomId);
        o.addProperty("amount", d.amount);
        o.addProperty("redType", d.redType);
        o.addProperty("openTime", d.openTime);
        o.addProperty("systemTime", now);
        o.addProperty("nickname", sender != null ? sender.nickname : "");
        o.addProperty("pathPrefix", "");
        o.addProperty("portraitOriginal", "");
        return o;
    }

    /** The packet and the user's part in it, in the keys of BonusResultBean (BonusInfoBean shares them). */
    private JsonObject bonusResultJson(DelayedRedPacket d, long userId) {
        Map<Long, Long> shares = d.shares;
        boolean won = shares != null && shares.containsKey(userId);
        JsonObject o = new JsonObject();
        o.addProperty("redId", d.id);
        o.addProperty("userId", d.senderId);
        o.addProperty("redType", d.redType);
        o.addProperty("amount", d.amount);
        o.addProperty("count", d.count);
        o.addProperty("pathPrefix", "");
        o.addProperty("portraitOriginal", "");
        o.addProperty("hasTakePartIn", d.joined.contains(userId) ? 1 : 0);
        o.addProperty("hasWin", won ? 1 : 0);
        o.addProperty("rceiveResult", won ? 1 : 0);
        o.addProperty("getAmount", won ? shares.get(userId) : 0);
        JsonArray got = new JsonArray();
        if (shares != null) {
            for (Map.Entry<Long, Long> e : shares.entrySet()) {
                Store.User u = store.users.get(e.getKey());
                JsonObject g = new JsonObject();
                g.addProperty("nickName", u != null ? u.nickname : "");
                g.addProperty("receiveState", 1);
                g.addProperty("amount", e.getValue());
                got.add(g);
            }
        }
        o.add("getList", got);
        return o;
    }

    // ------------------------------------------------------------------ gift wall

    /** How many of one gift light its place on the wall fully (plainest value), and the points each brings. */
    static final int GIFT_WALL_MAX_COUNT = 99;
    static final int GIFT_WALL_POINTS_EACH = 1;

    /** A gift wall award as the operators set it: the wall's points that reach it and the prop it gives (ProfileApi.props). */
    public static final class GiftWallAward {
        public final String uuid;
        public final int points;
        public final String kind;
        public final long propId;
        public final String propName;

        public GiftWallAward(String uuid, int points, String kind, long propId, String propName) {
            this.uuid = uuid;
            this.points = points;
            this.kind = kind;
            this.propId = propId;
            this.propName = propName;
        }
    }

    /** The awards every anchor's gift wall offers, fewest points first (the operators' setting). */
    public final List<GiftWallAward> giftWallAwards = new java.util.concurrent.CopyOnWriteArrayList<>(List.of(
            new GiftWallAward("wall-car-5", 5, "car", 9501, "Rose coupe"),
            new GiftWallAward("wall-bubble-50", 50, "bubble", 9502, "Star bubble")));
    /** The awards each anchor claimed: anchor's user id -> the awards' uuids. */
    public final Map<Long, Set<String>> giftWallClaimed = new ConcurrentHashMap<>();

    /** The wall's points: each gift the anchor was sent counts up to the place's full count. */
    int giftWallPoints(long actorId) {
        int points = 0;
        for (long count : giftCounts(actorId).values()) points += (int) Math.min(count, GIFT_WALL_MAX_COUNT) * GIFT_WALL_POINTS_EACH;
        return points;
    }

    /** The anchor claims an award its wall reached: the award's prop is given once (GetActorGiftWallRewardReq). */
    private JsonObject claimGiftWallAward(Store.User me, String uuid) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        GiftWallAward award = null;
        for (GiftWallAward a : giftWallAwards) if (a.uuid.equals(uuid)) award = a;
        if (award == null) return StandInServer.rc("code", 31000000, "No such reward");
        if (giftWallPoints(me.userId) < award.points) return StandInServer.rc("code", 31000000, "Your gift wall has not reached this reward yet");
        if (!giftWallClaimed.computeIfAbsent(me.userId, k -> ConcurrentHashMap.newKeySet()).add(uuid)) {
            return StandInServer.rc("code", 31000000, "This reward was claimed already");
        }
        ProfileApi.of(store).giveProp(me.userId, award.kind, award.propId, award.propName);
        return StandInServer.data(null);
    }

    /**
     * An anchor's gift wall in the keys of GiftWallRewardDetailInfo: one place per gift the anchor
     * was sent in rooms (the gift frames the rooms stored), its count, and its top sender; the
     * operators' awards with the anchor's own state (awardStatus 1: claimed), and the points to the
     * next award not reached (0: none left).
     */
    private JsonObject giftWall(long actorId, Store.User me) {
        if (!store.users.containsKey(actorId)) return StandInServer.rc("code", 10001002, "unknown user");
        Map<Integer, Long> counts = giftCounts(actorId);
        Map<Integer, Map<Long, Long>> bySender = new java.util.HashMap<>();
        for (ProfileApi.GiftSent g : ProfileApi.of(store).giftsSent()) {
            if (g.receiver == actorId) bySender.computeIfAbsent(g.giftId, k -> new java.util.HashMap<>()).merge(g.sender, g.count, Long::sum);
        }
        JsonArray detail = new JsonArray();
        int points = giftWallPoints(actorId);
        for (Map.Entry<Integer, Long> e : counts.entrySet()) {
            int received = (int) Math.min(e.getValue(), GIFT_WALL_MAX_COUNT);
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
        JsonArray awards = new JsonArray();
        int unlockDistance = 0;
        Set<String> claimed = giftWallClaimed.getOrDefault(actorId, Collections.emptySet());
        for (GiftWallAward a : giftWallAwards) {
            if (a.points > points && (unlockDistance == 0 || a.points - points < unlockDistance)) unlockDistance = a.points - points;
            JsonObject prop = new JsonObject();
            prop.addProperty("propIcon", "");
            prop.addProperty("propName", a.propName);
            prop.addProperty("days", String.valueOf(ProfileApi.Prop.DAYS));
            JsonArray props = new JsonArray();
            props.add(prop);
            JsonObject award = new JsonObject();
            award.addProperty("uuid", a.uuid);
            award.addProperty("awardCollectionPoints", a.points);
            award.addProperty("awardStatus", claimed.contains(a.uuid) ? 1 : 0);
            award.add("giftWallAwardItemList", props);
            awards.add(award);
        }
        d.addProperty("unlockDistance", unlockDistance);
        d.add("userGiftAwardDetail", awards);
        return StandInServer.data(d);
    }

    /** Each gift the anchor was sent in rooms (the gift frames the rooms stored) with its count, by gift id. */
    Map<Integer, Long> giftCounts(long actorId) {
        Map<Integer, Long> counts = new java.util.TreeMap<>();
        for (ProfileApi.GiftSent g : ProfileApi.of(store).giftsSent()) if (g.receiver == actorId) counts.merge(g.giftId, g.count, Long::sum);
        return counts;
    }

    // ------------------------------------------------------------------ reports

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

    // ---------------------------------------------------------------- room sharing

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

    // ---------------------------------------------------------------- room ranks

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

    // ---------------------------------------------------------------- song votes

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
    /** Every performance started, in order. */
    public final List<Song> performances = Collections.synchronizedList(new ArrayList<>());
    /** Tickets spent today: "userId:day" -> count; and the votes given: "userId:actorId:day". */
    private final Map<String, Integer> ticketsSpent = new ConcurrentHashMap<>();
    private final java.util.Set<String> songVotes = ConcurrentHashMap.newKeySet();

    /** A performance starts in the room (as a won sort-live round does): the room hears the song (10038003). */
    public void startSong(long roomId, String name, long totalTime) {
        Song s = new Song(roomId, name, totalTime);
        songs.put(roomId, s);
        performances.add(s);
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

    /**
     * The operators give the room new emoticons: their pictures (emo_ID.png, the stand-in's own) are
     * published and the room hears the list (10010375, RoomEmoInfoParser: the pictures' URL is
     * pngPreUrl_android3 + id + pngResUrl_android3, emotionList a JSON string of {id}).
     */
    public void changeEmoticons(long roomId, int... ids) {
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket == null) return;
        JsonArray list = new JsonArray();
        String path = "";
        for (int id : ids) {
            path = GameApi.of(store).publish("emo_" + id + ".png", solidPng(48, java.awt.Color.ORANGE));
            JsonObject emoticon = new JsonObject();
            emoticon.addProperty("id", id);
            list.add(emoticon);
        }
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10010375);
        f.addProperty("pngPreUrl_android3", System.getProperty("kk.server", "http://localhost") + path.substring(0, path.lastIndexOf('/') + 1) + "emo_");
        f.addProperty("pngResUrl_android3", ".png");
        f.addProperty("emotionList", list.toString());
        socket.push(roomId, f);
    }

    /** A plain square picture of one solid colour (PNG): the stand-in's emoticons and SVGA images. */
    private static byte[] solidPng(int size, java.awt.Color color) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", bytes);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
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
        songTicketsGiven.add(new long[]{actorId, me.userId, System.currentTimeMillis()});
        pushSong(s);
        JsonObject o = StandInServer.rc("code", 0, null);
        o.addProperty("data", true);
        return o;
    }

    /**
     * CancelAdminReq: the user leaves the room's managers; the room hears it (10010235, as when the anchor
     * takes the role off). Refused when the user is not one of them.
     */
    private JsonObject giveUpManager(long roomId, Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        Store.Room room = store.rooms.get(roomId);
        if (room == null || !room.managers.remove(me.userId)) return StandInServer.rc("TagCode", 1000302001L, "not a manager of this room");
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(roomId, managerFrame(10010235, me.userId));
        return StandInServer.ok();
    }

    /**
     * The anchor makes a user of the room a manager (10010234) or takes the role off (10010235): the room
     * hears the frame back with the userId (BaseMeshowMessageInListener's onFlagChange). Only the room's
     * anchor may, and only over a registered user other than himself; anything else is not applied and
     * not echoed (the app reads any frame of these tags as done).
     */
    private JsonObject setManager(long roomId, long senderId, JsonObject in, boolean on) {
        Store.Room room = store.rooms.get(roomId);
        long userId = RoomSocketServer.optLong(in, "userId");
        Store.User user = store.users.get(userId);
        if (room == null || room.actorId != senderId || userId == senderId || user == null || user.guest) return null;
        if (on) room.managers.add(userId); else room.managers.remove(userId);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(roomId, managerFrame(on ? 10010234 : 10010235, userId));
        return null;
    }

    private static JsonObject managerFrame(int tag, long userId) {
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", tag);
        f.addProperty("TagCode", 0);
        f.addProperty("userId", userId);
        return f;
    }

    // the room rank frame (10010233) asked for when the rank pop opens
    @Override
    public void frames(RoomSocketServer socket) {
        // the anchor's user card sets (formUserIdMessage) or removes (formUserIdMessageB) a room manager
        socket.on(10010234, (roomId, userId, in) -> setManager(roomId, userId, in, true));
        socket.on(10010235, (roomId, userId, in) -> setManager(roomId, userId, in, false));
        socket.on(10010233, (roomId, userId, in) -> roomRankFrame(roomId));
        // the star rank of a gift (RoomGiftRankManager -> GiftRankPop), asked with its giftId
        socket.on(10023001, this::giftRankFrame);
        // a pick in the room's gift draw (DrawLayout -> formQuizTimesMessage), answered with its result
        socket.on(10040033, (roomId, userId, in) -> giftDrawPick(roomId, userId, in));
        // quiz - the room's quiz info asked on entry (KGameManager.requestGameInfo), the question
        // asked (formGameQuizMessage) and an answer (formQuizAnswerMessage)
        socket.on(10040010, (roomId, userId, in) -> { Quiz q = quizzes.get(roomId); return q == null ? null : quizInfo(q); });
        socket.on(10040025, (roomId, userId, in) -> { Quiz q = quizzes.get(roomId); return q == null ? null : quizQuestion(q); });
        socket.on(10040029, this::quizAnswer);
        // match - a viewer takes (formSeatGameMessage) or leaves (formSeatMessage) a seat on the room's side of the quiz match
        socket.on(10040011, this::matchTakeSeat);
        socket.on(10040012, this::matchLeaveSeat);
        // match - a seated player's bet on the score while the rule shows (formGameTimesMessage)
        socket.on(10040018, this::matchBet);
        // box - the room's word after a viewer opened the treasure box (onOpenSuccess sends the
        // bare tag): the open is stored by OpenBoxReq already, so there is nothing to answer
        socket.on(10010824, (roomId, userId, in) -> null);
        pkMatchFrames(socket); // a single PK by random match or invite
    }

    // ---------------------------------------------------------------- room lotteries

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

    // the lucky play (teeth) in the room. A sender challenges another user in the room and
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
        if (!store.users.containsKey(senderId) || !store.users.containsKey(targetId) || !money.spend(senderId, stake)) return null;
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

    // box. The room's treasure box: the server drops a box into a live room (frame 10010824
    // with its ticket, sender, countdown and prizes); each viewer may open it once (OpenBoxReq,
    // FuncTag 86000054) and gets the next prize left in it. A box that is empty answers 40000004 (the
    // room shows an empty result); an unknown box 40000007. A box this viewer opened before answers
    // that it is opened (no isHasAward), and the room asks its result (86000053): what it gave them.
    // A viewer entering the room is told of the boxes still running (their time left).
    // The box images come from the kkBox image pack (GetBoxApngReq), a zip built here at run time.

    /** A prize in a treasure box, in the keys of the box parsers' award infos. */
    public static final class BoxAward {
        public final int awardId;
        public final String name;
        public final int amount;
        public final long value;
        public final String unit;

        public BoxAward(int awardId, String name, int amount, long value, String unit) {
            this.awardId = awardId; this.name = name; this.amount = amount; this.value = value; this.unit = unit;
        }
    }

    /** A treasure box dropped into a room: the prizes left in it, and who opened it and what it gave. */
    public static final class RoomBox {
        public final String ticket;
        public final long roomId, senderId;
        public final int seconds;
        public final List<BoxAward> prizes;
        public final Map<Long, BoxAward> opened = new ConcurrentHashMap<>();
        final long dropped = System.currentTimeMillis();

        RoomBox(String ticket, long roomId, long senderId, int seconds, List<BoxAward> prizes) {
            this.ticket = ticket; this.roomId = roomId; this.senderId = senderId; this.seconds = seconds; this.prizes = prizes;
        }
    }

    /** Result codes of an open: nothing (left) for this viewer, no such box. */
    static final long BOX_NOTHING = 40000004L, BOX_UNKNOWN = 40000007L;
    /** The version of the box image pack (its folder name on the device). */
    static final String BOX_PACK_VERSION = "kkbox-1";
    /** Treasure boxes by ticket. */
    public final Map<String, RoomBox> boxes = new ConcurrentHashMap<>();
    private volatile String boxPackPath;

    /**
     * A box with these prizes drops into the room (as the server drops one when its time comes),
     * for a test's set-up: the room hears 10010824 and shows the box for {@code seconds}.
     */
    public synchronized RoomBox dropBox(long roomId, long senderId, int seconds, BoxAward... prizes) {
        RoomBox b = new RoomBox(roomId + "-box-" + (boxes.size() + 1), roomId, senderId, seconds,
                Collections.synchronizedList(new ArrayList<>(java.util.Arrays.asList(prizes))));
        boxes.put(b.ticket, b);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(roomId, boxFrame(b, seconds * 1000L));
        return b;
    }

    /** A box's frame (10010824, RoomBoxParser's keys) with the time it has left. */
    private static JsonObject boxFrame(RoomBox b, long millisLeft) {
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10010824);
        f.addProperty("TagCode", 0);
        f.addProperty("ticket", b.ticket);
        f.addProperty("roomId", b.roomId);
        f.addProperty("sendUserId", b.senderId);
        f.addProperty("boxType", 1);
        f.addProperty("boxTime", millisLeft);
        f.addProperty("isAutoOpen", 0);
        f.addProperty("appearTime", 0);
        f.addProperty("count", b.prizes.size());
        f.addProperty("openRate", 0);
        f.addProperty("openType", 0);
        f.addProperty("awardInfos", boxAwards(b.prizes).toString());
        return f;
    }

    /** The frames of the room's boxes still running, for a viewer entering it. */
    List<JsonObject> runningBoxFrames(long roomId) {
        List<JsonObject> frames = new ArrayList<>();
        for (RoomBox b : boxes.values()) {
            long left = b.dropped + b.seconds * 1000L - System.currentTimeMillis();
            if (b.roomId == roomId && left >= 100) frames.add(boxFrame(b, left)); // the room ticks its countdown in hundredths
        }
        return frames;
    }

    /** The caller of a box request: its "userId" key carries another value, so the token tells who it is. */
    private Store.User boxCaller(JsonObject p) {
        String token = RoomSocketServer.optString(p, "token");
        if (token == null) return null;
        for (Store.User u : store.users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    /** Another viewer's open of the box (as their OpenBoxReq does), for a test's set-up. */
    public JsonObject openBox(long userId, String ticket) {
        RoomBox b = boxes.get(ticket);
        JsonObject p = new JsonObject();
        p.addProperty("ticket", ticket);
        p.addProperty("roomId", b == null ? 0 : b.roomId);
        return openBox(p, store.users.get(userId));
    }

    /** OpenBoxReq (ticket, roomId, sendUserId): the caller takes the next prize left, once. */
    private synchronized JsonObject openBox(JsonObject p, Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        RoomBox b = boxes.get(RoomSocketServer.optString(p, "ticket"));
        if (b == null || b.roomId != RoomSocketServer.optLong(p, "roomId")) return StandInServer.rc("TagCode", BOX_UNKNOWN, "no such box");
        if (b.opened.containsKey(me.userId)) return StandInServer.ok(); // opened: its result is asked for (86000053)
        if (b.prizes.isEmpty()) return StandInServer.rc("TagCode", BOX_NOTHING, "nothing left for you");
        BoxAward a = b.prizes.remove(0);
        b.opened.put(me.userId, a);
        return boxResult(a);
    }

    /** GetOpenBoxResult (ticket): what the caller got from the box, when it opened it. */
    private JsonObject boxResult(JsonObject p) {
        Store.User me = boxCaller(p);
        String ticket = RoomSocketServer.optString(p, "ticket");
        RoomBox b = ticket == null ? null : boxes.get(ticket);
        BoxAward a = me == null || b == null ? null : b.opened.get(me.userId);
        return a == null ? StandInServer.rc("TagCode", BOX_UNKNOWN, "no such box opened") : boxResult(a);
    }

    /** An open's result in the keys of OpenBoxParser: isHasAward 1 with the prize in awardInfos. */
    private static JsonObject boxResult(BoxAward a) {
        JsonObject o = StandInServer.ok();
        o.addProperty("isHasAward", 1);
        o.addProperty("boxType", 1);
        o.addProperty("boxName", "");
        o.addProperty("totalValue", a.value * a.amount);
        o.addProperty("awardInfos", boxAwards(Collections.singletonList(a)).toString());
        return o;
    }

    private static JsonArray boxAwards(List<BoxAward> list) {
        JsonArray arr = new JsonArray();
        synchronized (list) {
            for (BoxAward a : list) {
                JsonObject j = new JsonObject();
                j.addProperty("name", a.name);
                j.addProperty("awardType", 1);
                j.addProperty("awardId", a.awardId);
                j.addProperty("amount", a.amount);
                j.addProperty("value", a.value);
                j.addProperty("iconUrl", "");
                j.addProperty("unit", a.unit);
                arr.add(j);
            }
        }
        return arr;
    }

    /** GetBoxApngReq: the box image pack (its zip, served by the stand-in, and its version) as the text of "value". */
    private JsonObject boxPack() {
        if (boxPackPath == null) boxPackPath = GameApi.of(store).publish(BOX_PACK_VERSION + ".zip", boxPackZip());
        JsonObject item = new JsonObject();
        item.addProperty("resource", System.getProperty("kk.server", "http://localhost") + boxPackPath);
        item.addProperty("version", BOX_PACK_VERSION);
        JsonArray value = new JsonArray();
        value.add(item);
        JsonObject o = StandInServer.ok();
        o.addProperty("value", value.toString());
        return o;
    }

    /** The pack's images, plain placeholders of one solid shape each: the box in the room, opening and opened. */
    private static byte[] boxPackZip() {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                String[] names = {"kk_box_inroom.png", "kk_box_opening.png", "kk_box_opened.png"};
                java.awt.Color[] colors = {java.awt.Color.ORANGE, java.awt.Color.YELLOW, java.awt.Color.RED};
                for (int i = 0; i < names.length; i++) {
                    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 60, java.awt.image.BufferedImage.TYPE_INT_ARGB);
                    java.awt.Graphics2D g = img.createGraphics();
                    g.setColor(colors[i]);
                    if (i == 0) g.fillRect(10, 10, 40, 40); else g.fillOval(10, 10, 40, 40);
                    g.dispose();
                    zip.putNextEntry(new java.util.zip.ZipEntry(names[i]));
                    javax.imageio.ImageIO.write(img, "png", zip);
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // blind box. The welfare centre's blind box (RoomBlindBoxPop, SG /lotteryApi/blindBox/*):
    // a draw takes its price in gold (FeedApi's, the balance the pop shows and refreshes; short of
    // gold answers 100003, the pop's hint) and gives prizes of the pool the test sets; each draw is
    // stored with who drew what. The stand-in hands out whole gifts, no fragments: the fragment list is empty and merging refused.

    /** A blind box draw: who drew, the draw mode (1 one box, 2 all boxes) and the prizes it gave. */
    public static final class BlindDraw {
        public final long userId;
        public final int mode;
        public final List<String> prizes;

        BlindDraw(long userId, int mode, List<String> prizes) {
            this.userId = userId; this.mode = mode; this.prizes = prizes;
        }
    }

    /** Gold one box costs (a first day's sign-in pays it), and the boxes an all-draw opens (the nine of the pop). */
    static final long BLIND_BOX_PRICE = 10;
    static final int BLIND_BOX_ALL = 9;
    static final long BLIND_BOX_POOR = 100003L;
    /** The prize pool (gift names), set by a test; empty: the blind box is not on sale. */
    public final List<String> blindBoxPool = Collections.synchronizedList(new ArrayList<>());
    /** The draws, in order. */
    public final List<BlindDraw> blindDraws = Collections.synchronizedList(new ArrayList<>());
    private final java.util.Random blindRandom = new java.util.Random();

    private static JsonObject blindData(com.google.gson.JsonElement data) {
        JsonObject o = StandInServer.rc("code", 0, null);
        o.add("data", data);
        return o;
    }

    /** The blind box requests (SG /lotteryApi/blindBox/...), or null for another path. */
    private JsonObject blindBox(String path, Map<String, String> params, Store.User me) {
        if (!path.startsWith("/lotteryApi/blindBox/")) return null;
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        JsonArray list = new JsonArray();
        switch (path.substring("/lotteryApi/blindBox/".length())) {
            case "isSale": // IsBlindBoxSaleReq: 1 on sale, 2 not
                return blindData(new com.google.gson.JsonPrimitive(blindBoxPool.isEmpty() ? 2 : 1));
            case "giftList": // GetBlindBoxGiftListReq: the pool
                synchronized (blindBoxPool) {
                    for (String name : blindBoxPool) {
                        JsonObject g = new JsonObject();
                        g.addProperty("giftName", name);
                        g.addProperty("giftImgUrl", "");
                        list.add(g);
                    }
                }
                return blindData(list);
            case "getDrawAmountInfo": { // GetDrawAmountInfoReq: one box and all boxes
                JsonObject a = new JsonObject();
                a.addProperty("onceOpenAmount", String.valueOf(BLIND_BOX_PRICE));
                a.addProperty("allOpenAmount", BLIND_BOX_PRICE * BLIND_BOX_ALL);
                a.addProperty("originalPrice", String.valueOf(BLIND_BOX_PRICE));
                return blindData(a);
            }
            case "getBarrageInfo": // GetBarrageInfoReq: the latest prizes drawn, by whom
            case "getIntactGiftInfo": { // GetIntactGiftInfoReq: the same, in its keys
                synchronized (blindDraws) {
                    for (int i = blindDraws.size() - 1; i >= 0 && list.size() < 20; i--) {
                        BlindDraw d = blindDraws.get(i);
                        Store.User u = store.users.get(d.userId);
                        for (String prize : d.prizes) {
                            JsonObject w = new JsonObject();
                            w.addProperty("avatar", "");
                            if (path.endsWith("getBarrageInfo")) {
                                w.addProperty("fragmentLevel", 0);
                                w.addProperty("fragmentName", prize);
                            } else {
                                w.addProperty("userName", u == null ? "" : u.nickname);
                                w.addProperty("awardName", prize);
                            }
                            list.add(w);
                        }
                    }
                }
                return blindData(list);
            }
            case "getUserFragment": // GetUserFragmentReq: no fragments are handed out
                return blindData(list);
            case "synthesiseFragment": // SynthesiseFragmentReq: nothing to merge
                return blindData(new com.google.gson.JsonPrimitive(false));
            case "draw":
                return blindBoxDraw(intParam(params, "drawMode", 0), me);
            default:
                return null;
        }
    }

    /** BlindBoxDrawReq (drawMode 1 one box, 2 all): takes the gold and gives prizes of the pool. */
    private synchronized JsonObject blindBoxDraw(int mode, Store.User me) {
        if ((mode != 1 && mode != 2) || blindBoxPool.isEmpty()) return StandInServer.rc("code", 1, "not on sale");
        int boxes = mode == 1 ? 1 : BLIND_BOX_ALL;
        if (!FeedApi.of(store).changeGold(me.userId, -BLIND_BOX_PRICE * boxes)) return StandInServer.rc("code", BLIND_BOX_POOR, "not enough gold");
        List<String> prizes = new ArrayList<>();
        JsonArray list = new JsonArray();
        for (int i = 0; i < boxes; i++) {
            int k = blindRandom.nextInt(blindBoxPool.size());
            String name = blindBoxPool.get(k);
            prizes.add(name);
            JsonObject d = new JsonObject();
            d.addProperty("awardType", 1);
            d.addProperty("awardNumber", 1);
            d.addProperty("awardItemId", k + 1);
            d.addProperty("stockGiftId", k + 1);
            d.addProperty("awardName", name);
            d.addProperty("fragmentLevel", 0);
            d.addProperty("awardImgUrl", "");
            list.add(d);
        }
        blindDraws.add(new BlindDraw(me.userId, mode, prizes));
        return blindData(list);
    }

    // ---------------------------------------------------------------- gift draw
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

    // ---------------------------------------------------------------- orders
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

    // orders: the titles the operators gave rooms, as "roomId/titleId"
    public final java.util.Set<String> roomTitles = ConcurrentHashMap.newKeySet();

    /** A test's set-up: the operators give the room (its owner's id) a title, e.g. the one that opens ordering works. */
    public void giveTitle(long roomId, long titleId) {
        roomTitles.add(roomId + "/" + titleId);
    }

    // ---------------------------------------------- gift records, honour wall, gift rank

    /** A gift's extend type (GiftConfigInfo.confGiftExtendType) that makes it a star rank gift (Gift.TYPE_RANK). */
    public static final int GIFT_EXTEND_RANK = 4;
    /** A gift's extend type that makes it a competitive gift (Gift.isCompetitiveGift). */
    public static final int GIFT_EXTEND_COMPETITIVE = 9;

    /** The gift extend types the operators set: gift id -> confGiftExtendType. */
    public final Map<Integer, Integer> giftExtendTypes = new ConcurrentHashMap<>();
    /** The medals of rooms' honour walls (awarded by the operators): room id -> medals in the order awarded. */
    public final Map<Long, List<JsonObject>> roomMedals = new ConcurrentHashMap<>();

    /**
     * The operators set a gift's extend type: stored, and pushed to every room as the gift config
     * frame 10023000 (RoomGiftRankIconParser: "confGiftExtendDTOList", a JSON text of GiftConfigInfo).
     */
    public void setGiftExtendType(int giftId, int extendType) {
        giftExtendTypes.put(giftId, extendType);
        JsonObject frame = giftConfigFrame();
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) for (Long roomId : store.rooms.keySet()) socket.push(roomId, frame);
    }

    /**
     * The gift config frame 10023000 of the extend types set so far (null: none set). A client
     * clears its config on leaving a room (BaseRoomGiftManager.release2) and never asks for it by
     * this tag: the entrant gets it as the answer to its gift config ask on a new room (10010804,
     * RoomApi).
     */
    JsonObject giftConfigFrame() {
        if (giftExtendTypes.isEmpty()) return null;
        Map<Integer, JsonArray> byType = new java.util.TreeMap<>();
        giftExtendTypes.forEach((g, t) -> byType.computeIfAbsent(t, k -> new JsonArray()).add(g));
        JsonArray configs = new JsonArray();
        byType.forEach((t, ids) -> {
            JsonObject c = new JsonObject();
            c.addProperty("confGiftExtendType", t);
            c.add("giftIdList", ids);
            configs.add(c);
        });
        JsonObject frame = StandInServer.ok();
        frame.addProperty("MsgTag", 10023000);
        frame.addProperty("confGiftExtendDTOList", configs.toString());
        return frame;
    }

    /** The operators award a room a medal on its honour wall; endTime 0: it never ends. */
    public void awardMedal(long roomId, String title, long endTime) {
        List<JsonObject> medals = roomMedals.computeIfAbsent(roomId, k -> Collections.synchronizedList(new ArrayList<>()));
        JsonObject m = new JsonObject();
        m.addProperty("medalId", medals.size() + 1);
        m.addProperty("medalTitle", title);
        m.addProperty("medalType", 1);
        m.addProperty("medalIcon", "");
        m.addProperty("lightState", 1);
        if (endTime > 0) m.addProperty("endTime", endTime);
        medals.add(m);
    }

    /** GetRoomHonorWallReq (10005066): the room's medals, "medalList" a JSON text (GetRoomHonorWallParser, HtmlParser.parseMedals). */
    private JsonObject honourWall(long roomId) {
        if (!store.rooms.containsKey(roomId)) return StandInServer.rc("TagCode", 10001002, "no such room");
        JsonArray list = new JsonArray();
        List<JsonObject> medals = roomMedals.getOrDefault(roomId, Collections.emptyList());
        synchronized (medals) {
            for (JsonObject m : medals) list.add(m);
        }
        JsonObject o = StandInServer.ok();
        o.addProperty("roomId", roomId);
        o.addProperty("medalList", list.toString());
        return o;
    }

    /** The gifts sent in the rooms, each with its room and price (ProfileApi.giftsSent, the one reader of the gift frames). */
    private List<ProfileApi.GiftSent> roomGifts() {
        return ProfileApi.of(store).giftsSent();
    }

    /** Sums count by key, most first (ties: the smaller key first). */
    private static List<Map.Entry<Long, Long>> ranked(Map<Long, Long> sums) {
        List<Map.Entry<Long, Long>> list = new ArrayList<>(sums.entrySet());
        list.sort((a, b) -> b.getValue().equals(a.getValue()) ? Long.compare(a.getKey(), b.getKey()) : Long.compare(b.getValue(), a.getValue()));
        return list;
    }

    /** 1-based place of key in a ranking, 0 when absent. */
    private static int placeOf(List<Map.Entry<Long, Long>> ranking, long key) {
        for (int i = 0; i < ranking.size(); i++) if (ranking.get(i).getKey() == key) return i + 1;
        return 0;
    }

    /**
     * The star rank of one gift, frame 10023001 asked with "giftId" (GiftRankPop via
     * SocketMessagFormer.formGiftMessage), in the keys of RoomGiftRankParser/UserGiftRankInfo: the
     * first list the receivers of the gift in all rooms (firstUserInfo: this room's anchor), the
     * second its senders (secondUserInfo: the asker); totalSent what the asker sent of it,
     * totalReceived what this room's anchor received of it.
     */
    private JsonObject giftRankFrame(long roomId, long userId, JsonObject in) {
        int giftId = (int) RoomSocketServer.optLong(in, "giftId");
        Store.Room room = store.rooms.get(roomId);
        long actorId = room == null ? 0 : room.actorId;
        Map<Long, Long> received = new java.util.HashMap<>();
        Map<Long, Long> sent = new java.util.HashMap<>();
        for (ProfileApi.GiftSent g : roomGifts()) {
            if (g.giftId != giftId) continue;
            received.merge(g.receiver, g.count, Long::sum);
            sent.merge(g.sender, g.count, Long::sum);
        }
        List<Map.Entry<Long, Long>> receivers = ranked(received);
        List<Map.Entry<Long, Long>> senders = ranked(sent);
        JsonObject o = StandInServer.ok();
        o.addProperty("MsgTag", 10023001);
        o.addProperty("totalSent", sent.getOrDefault(userId, 0L));
        o.addProperty("totalReceived", received.getOrDefault(actorId, 0L));
        o.addProperty("pathPrefix", "");
        o.add("firstRankList", giftRankList(giftId, receivers));
        o.add("secondRankList", giftRankList(giftId, senders));
        o.add("firstUserInfo", giftRankEntry(giftId, actorId, received.getOrDefault(actorId, 0L), placeOf(receivers, actorId)));
        o.add("secondUserInfo", giftRankEntry(giftId, userId, sent.getOrDefault(userId, 0L), placeOf(senders, userId)));
        return o;
    }

    private JsonArray giftRankList(int giftId, List<Map.Entry<Long, Long>> ranking) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < ranking.size(); i++) list.add(giftRankEntry(giftId, ranking.get(i).getKey(), ranking.get(i).getValue(), i + 1));
        return list;
    }

    private JsonObject giftRankEntry(int giftId, long userId, long count, int ranking) {
        Store.User u = store.users.get(userId);
        JsonObject e = new JsonObject();
        e.addProperty("giftId", giftId);
        e.addProperty("count", count);
        e.addProperty("ranking", ranking);
        e.addProperty("userId", userId);
        e.addProperty("nickname", u != null ? u.nickname : "");
        e.addProperty("portrait", "");
        return e;
    }

    /**
     * The competitive gift records (51160101, GetDynamicsListReq: "type", "roomId", "start", "num";
     * RoomGiftRecordInfo/UserGiftRecordInfo), from the competitive gifts sent in rooms, score the
     * gifts' count: type 1 this room's senders ranked, type 2 the senders of all rooms ranked (with
     * the room each sent most in), type 3 this room's sends newest first, type 4 the caller's own
     * sends newest first. myRank: the caller's place in a ranking (type 1 and 2).
     */
    private JsonObject competitiveRecords(JsonObject p, Store.User me) {
        int type = StandInServer.intOf(p, "type", 1);
        long roomId = RoomSocketServer.optLong(p, "roomId");
        int start = Math.max(0, StandInServer.intOf(p, "start", 0));
        int num = Math.max(1, StandInServer.intOf(p, "num", 20));
        if (type < 1 || type > 4) return StandInServer.rc("TagCode", 1, "unknown record type");
        if ((type == 1 || type == 3) && !store.rooms.containsKey(roomId)) return StandInServer.rc("TagCode", 10001002, "no such room");
        if (type == 4 && me == null) return StandInServer.rc("TagCode", 1, "not logged in");
        List<ProfileApi.GiftSent> gifts = new ArrayList<>();
        for (ProfileApi.GiftSent g : roomGifts()) {
            if (giftExtendTypes.getOrDefault(g.giftId, 0) != GIFT_EXTEND_COMPETITIVE) continue;
            if ((type == 1 || type == 3) && g.roomId != roomId) continue;
            if (type == 4 && g.sender != me.userId) continue;
            gifts.add(g);
        }
        JsonArray rows = new JsonArray();
        JsonObject o = StandInServer.ok();
        o.addProperty("pathPrefix", "");
        if (type == 3 || type == 4) {
            gifts.sort((a, b) -> Long.compare(b.time, a.time));
            for (int i = start; i < Math.min(gifts.size(), start + num); i++) {
                ProfileApi.GiftSent g = gifts.get(i);
                JsonObject r = recordRow(g.sender, g.count, i + 1, g.roomId);
                r.addProperty("timeMillis", g.time);
                rows.add(r);
            }
        } else {
            Map<Long, Long> sums = new java.util.HashMap<>();
            Map<Long, Map<Long, Long>> byRoom = new java.util.HashMap<>();
            for (ProfileApi.GiftSent g : gifts) {
                sums.merge(g.sender, g.count, Long::sum);
                byRoom.computeIfAbsent(g.sender, k -> new java.util.HashMap<>()).merge(g.roomId, g.count, Long::sum);
            }
            List<Map.Entry<Long, Long>> ranking = ranked(sums);
            for (int i = start; i < Math.min(ranking.size(), start + num); i++) {
                long sender = ranking.get(i).getKey();
                rows.add(recordRow(sender, ranking.get(i).getValue(), i + 1, type == 2 ? topRoom(byRoom.get(sender)) : 0));
            }
            if (me != null) {
                int place = placeOf(ranking, me.userId);
                o.add("myRank", recordRow(me.userId, sums.getOrDefault(me.userId, 0L), place,
                        type == 2 && place > 0 ? topRoom(byRoom.get(me.userId)) : 0));
            }
        }
        o.add("rankList", rows);
        return o;
    }

    private static long topRoom(Map<Long, Long> countsByRoom) {
        return Collections.max(countsByRoom.entrySet(), Map.Entry.comparingByValue()).getKey();
    }

    /** A row in the keys of UserGiftRecordInfo; roomId 0: no room name. */
    private JsonObject recordRow(long userId, long score, int rank, long roomId) {
        Store.User u = store.users.get(userId);
        Store.Room room = roomId == 0 ? null : store.rooms.get(roomId);
        JsonObject r = new JsonObject();
        r.addProperty("userId", userId);
        r.addProperty("nickName", u != null ? u.nickname : "");
        r.addProperty("portraitUrl", "");
        r.addProperty("score", score);
        r.addProperty("rank", rank);
        if (room != null) r.addProperty("roomName", room.title);
        return r;
    }

    // quiz ------------------------------------------------------- room quiz
    /** One question of a room quiz: its text, its options (quizOptionId 1..n in order) and the right one (1..n). */
    public static final class QuizQuestion {
        public final String text;
        public final List<String> options;
        public final int answer;

        public QuizQuestion(String text, int answer, String... options) {
            this.text = text;
            this.answer = answer;
            this.options = java.util.Arrays.asList(options);
        }
    }

    /**
     * A room's quiz (game 113, KnowledgeMgr): two teams (the first id of each is its master, seat 0),
     * the questions, the one asked now, the answers heard and each team's score (by its master).
     */
    public static final class Quiz {
        public final long roomId;
        public final int quizHistId;
        public final List<Long> team, teamVs;
        public final List<QuizQuestion> questions;
        /** Index of the question asked now; revealed once its time is up. */
        public volatile int current;
        public volatile boolean revealed;
        /** The game state sent in the game info: 1 waiting for players (seats open), 3 the match starts, 4 the rule and bets, 5 answering. */
        public volatile int state = 5;
        /** Every answer frame heard (userId added), in order. */
        public final List<JsonObject> heard = Collections.synchronizedList(new ArrayList<>());
        /** sortNo -> user -> the option the user answered first. */
        public final Map<Integer, Map<Long, Integer>> answers = new ConcurrentHashMap<>();
        /** team master -> points; and the points each team won with the last question revealed. */
        public final Map<Long, Integer> scores = new ConcurrentHashMap<>(), lastWon = new ConcurrentHashMap<>();
        /** user -> the times the user bet in this match (10040018). */
        public final Map<Long, Integer> bets = new ConcurrentHashMap<>();

        Quiz(long roomId, int quizHistId, List<Long> team, List<Long> teamVs, List<QuizQuestion> questions) {
            this.roomId = roomId;
            this.quizHistId = quizHistId;
            this.team = team;
            this.teamVs = teamVs;
            this.questions = questions;
        }

        boolean seated(long userId) {
            return team.contains(userId) || teamVs.contains(userId);
        }

        long masterOf(long userId) {
            return team.contains(userId) ? team.get(0) : teamVs.isEmpty() ? 0 : teamVs.get(0);
        }
    }

    /** The quiz of each room, by room id. */
    public final Map<Long, Quiz> quizzes = new ConcurrentHashMap<>();
    static final int QUIZ_GAME = 113;
    /** Points a right answer gives its team, and the seconds a question is open (no other evidence: plainest values). */
    static final int QUIZ_POINTS = 10, QUIZ_SECONDS = 10;
    /** Answer codes (10040029 TagCode): 1 no such quiz/question or time up, 2 not seated, 3 answered before. */
    static final int QUIZ_NONE = 1, QUIZ_NOT_SEATED = 2, QUIZ_ANSWERED = 3;

    /** A test's set-up: the room's quiz starts answering; the room hears its game info (10040010, state 5: answering). */
    public synchronized Quiz openQuiz(long roomId, List<Long> team, List<Long> teamVs, List<QuizQuestion> questions) {
        Quiz q = new Quiz(roomId, quizzes.size() + 1, team, teamVs, questions);
        quizzes.put(roomId, q);
        pushQuiz(roomId, quizInfo(q));
        return q;
    }

    /** The question's time is up: right answers score for their teams and the room sees the answer and scores (10040025, state 3). */
    public synchronized void endQuestion(long roomId) {
        Quiz q = quizzes.get(roomId);
        if (q == null || q.revealed) return;
        q.revealed = true;
        QuizQuestion question = q.questions.get(q.current);
        q.lastWon.clear();
        for (Map.Entry<Long, Integer> a : q.answers.getOrDefault(q.current + 1, Collections.emptyMap()).entrySet()) {
            if (a.getValue() == question.answer) q.lastWon.merge(q.masterOf(a.getKey()), QUIZ_POINTS, Integer::sum);
        }
        q.lastWon.forEach((master, won) -> q.scores.merge(master, won, Integer::sum));
        pushQuiz(roomId, quizQuestion(q));
    }

    /** The next question is asked (10040025, state 2); false when the quiz has no more. */
    public synchronized boolean nextQuestion(long roomId) {
        Quiz q = quizzes.get(roomId);
        if (q == null || q.current + 1 >= q.questions.size()) return false;
        q.current++;
        q.revealed = false;
        q.lastWon.clear();
        pushQuiz(roomId, quizQuestion(q));
        return true;
    }

    private void pushQuiz(long roomId, JsonObject f) {
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(roomId, f);
    }

    /** The game info in KnowledgeInfo's keys (GameMessageInListener maps the frame onto it by key). */
    private JsonObject quizInfo(Quiz q) {
        Store.Room room = store.rooms.get(q.roomId);
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10040010);
        f.addProperty("TagCode", 0);
        f.addProperty("gameId", QUIZ_GAME);
        f.addProperty("gameState", q.state);
        f.addProperty("quizHistId", q.quizHistId);
        f.addProperty("actorId", room == null ? 0 : room.actorId);
        f.add("team", quizSeats(q.team));
        f.add("teamVs", quizSeats(q.teamVs));
        f.addProperty("teamTotal", Math.max(q.team.size(), q.teamVs.size()));
        f.addProperty("timeRemain", QUIZ_SECONDS);
        f.addProperty("timeTotle", QUIZ_SECONDS);
        return f;
    }

    private JsonArray quizSeats(List<Long> ids) {
        JsonArray seats = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            Store.User u = store.users.get(ids.get(i));
            JsonObject s = new JsonObject();
            s.addProperty("userId", ids.get(i));
            s.addProperty("nickName", u == null ? "" : u.nickname);
            s.addProperty("seatId", i);
            seats.add(s);
        }
        return seats;
    }

    /** The question asked now in KnowledgeQuestionParser's keys; once revealed with the right option, who chose what, and the scores. */
    private JsonObject quizQuestion(Quiz q) {
        QuizQuestion question = q.questions.get(q.current);
        int sortNo = q.current + 1;
        Map<Long, Integer> given = q.answers.getOrDefault(sortNo, Collections.emptyMap());
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10040025);
        f.addProperty("TagCode", 0);
        f.addProperty("questionId", sortNo);
        f.addProperty("questionStem", question.text);
        f.addProperty("sortNo", sortNo);
        f.addProperty("quizHistId", q.quizHistId);
        f.addProperty("questionState", q.revealed ? 3 : 2);
        f.addProperty("timeLeft", q.revealed ? 0 : QUIZ_SECONDS);
        f.addProperty("timeTotle", QUIZ_SECONDS);
        JsonArray options = new JsonArray();
        for (int i = 0; i < question.options.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("quizOptionId", i + 1);
            o.addProperty("optionContent", question.options.get(i));
            if (q.revealed) {
                o.addProperty("isAnswer", question.answer == i + 1 ? 1 : 0);
                JsonArray chose = new JsonArray();
                for (Map.Entry<Long, Integer> a : given.entrySet()) if (a.getValue() == i + 1) chose.add(a.getKey());
                o.add("selectUsers", chose);
            }
            options.add(o);
        }
        f.add("options", options);
        JsonArray scores = new JsonArray();
        for (List<Long> side : java.util.Arrays.asList(q.team, q.teamVs)) {
            if (side.isEmpty()) continue;
            JsonObject s = new JsonObject();
            s.addProperty("actorId", side.get(0));
            s.addProperty("scoreFull", QUIZ_POINTS * q.questions.size() * side.size());
            s.addProperty("scoreTotal", q.scores.getOrDefault(side.get(0), 0));
            s.addProperty("scoreUp", q.lastWon.getOrDefault(side.get(0), 0));
            scores.add(s);
        }
        f.add("scores", scores);
        return f;
    }

    /** An answer (10040029: gameId, sortNo, quizHistId, questionId, optionId): a seated player's first answer to the open question counts. */
    private synchronized JsonObject quizAnswer(long roomId, long userId, JsonObject in) {
        JsonObject heard = in.deepCopy();
        heard.addProperty("userId", userId);
        Quiz q = quizzes.get(roomId);
        if (q != null) q.heard.add(heard);
        int sortNo = (int) RoomSocketServer.optLong(in, "sortNo");
        int optionId = (int) RoomSocketServer.optLong(in, "optionId");
        int code;
        if (q == null || q.revealed || RoomSocketServer.optLong(in, "gameId") != QUIZ_GAME
                || RoomSocketServer.optLong(in, "quizHistId") != q.quizHistId || sortNo != q.current + 1
                || RoomSocketServer.optLong(in, "questionId") != sortNo
                || optionId < 1 || optionId > q.questions.get(q.current).options.size()) {
            code = QUIZ_NONE;
        } else if (!q.seated(userId)) {
            code = QUIZ_NOT_SEATED;
        } else {
            code = q.answers.computeIfAbsent(sortNo, k -> new ConcurrentHashMap<>()).putIfAbsent(userId, optionId) == null
                    ? 0 : QUIZ_ANSWERED;
        }
        JsonObject out = new JsonObject();
        out.addProperty("MsgTag", 10040029);
        out.addProperty("TagCode", code);
        out.addProperty("optionId", optionId);
        return out;
    }

    // match ------------------------------------ the quiz match's seats and bets
    /** Seat answer codes (10040011 code, CommonGameMgr.handleJoinResult): -1 the seat is taken, -2 no such seat or seats closed. */
    static final int SEAT_BUSY = -1, SEAT_FAILED = -2;
    /** The quiz's bets, a test's set-up: {times, amount (show-money), type (1: show-money), score} each (GameConfigParser's multipleConf). */
    public final List<int[]> quizMultiples = Collections.synchronizedList(new ArrayList<>());
    /** The quiz's rule text (GameRuleParser's gameRule). */
    public volatile String quizRule = "";
    /** Bet answer codes (10040023 code, KnowledgeMgr.onDoubleCode: 0 taken): 1 no such bet or not now, 2 not enough show-money. */
    static final int BET_REFUSED = 1, BET_POOR = 2;

    private JsonObject quizConfig(int gameId) {
        if (gameId != QUIZ_GAME) return StandInServer.rc("TagCode", 1, "no such game");
        JsonObject o = StandInServer.ok();
        JsonArray conf = new JsonArray();
        synchronized (quizMultiples) {
            for (int[] m : quizMultiples) {
                JsonObject c = new JsonObject();
                c.addProperty("times", m[0]);
                c.addProperty("amount", m[1]);
                c.addProperty("type", m[2]);
                c.addProperty("score", m[3]);
                conf.add(c);
            }
        }
        o.add("multipleConf", conf);
        o.add("gamePropConf", new JsonArray());
        o.addProperty("maxPropTimes", 0);
        return o;
    }

    private JsonObject quizRuleOf(int gameId) {
        if (gameId != QUIZ_GAME) return StandInServer.rc("TagCode", 1, "no such game");
        JsonObject o = StandInServer.ok();
        o.addProperty("gameRule", quizRule);
        o.addProperty("gameDetail", "");
        return o;
    }

    /** The match goes from its start (state 3) to the rule and bets (state 4, 10040016) for the given seconds; false when not started. */
    public synchronized boolean showMatchRule(long roomId, int seconds) {
        Quiz q = quizzes.get(roomId);
        if (q == null || q.state != 3) return false;
        q.state = 4;
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10040016);
        f.addProperty("state", q.state);
        f.addProperty("actorId", q.team.get(0));
        f.addProperty("timeRemain", seconds);
        f.addProperty("timeTotal", seconds);
        pushQuiz(roomId, f);
        return true;
    }

    /** 10040018 (gameId, times): a seated player bets once while the rule shows; the bet's amount leaves the player's show-money. */
    private synchronized JsonObject matchBet(long roomId, long userId, JsonObject in) {
        Quiz q = quizzes.get(roomId);
        int times = (int) RoomSocketServer.optLong(in, "times");
        int[] bet = null;
        synchronized (quizMultiples) {
            for (int[] m : quizMultiples) if (m[0] == times) bet = m;
        }
        int code;
        if (q == null || q.state != 4 || RoomSocketServer.optLong(in, "gameId") != QUIZ_GAME || bet == null
                || bet[2] != 1 || userId <= 0 || !q.seated(userId) || q.bets.containsKey(userId)) {
            code = BET_REFUSED;
        } else if (!MoneyApi.of(store).spend(userId, bet[1])) {
            code = BET_POOR;
        } else {
            q.bets.put(userId, times);
            code = 0;
        }
        JsonObject out = new JsonObject();
        out.addProperty("MsgTag", 10040023);
        out.addProperty("code", code);
        return out;
    }

    /**
     * A test's set-up: the room's quiz match waits for players (state 1). Each side is its master (seat 0,
     * an anchor) and its seats 1..n, 0 for an open seat; the room hears the game info (10040010).
     */
    public synchronized Quiz openMatch(long roomId, List<Long> team, List<Long> teamVs, List<QuizQuestion> questions) {
        Quiz q = new Quiz(roomId, quizzes.size() + 1, Collections.synchronizedList(new ArrayList<>(team)),
                Collections.synchronizedList(new ArrayList<>(teamVs)), questions);
        q.state = 1;
        quizzes.put(roomId, q);
        pushQuiz(roomId, quizInfo(q));
        return q;
    }

    /** A user of the rival anchor's room takes a seat on the rival's side (as that room's viewers do). */
    public synchronized int rivalTakesSeat(long roomId, long userId, int seatId) {
        Quiz q = quizzes.get(roomId);
        if (q == null) return SEAT_FAILED;
        return seat(q, q.teamVs, userId, seatId);
    }

    /** The side whose master is the room's anchor: a viewer's seat request names only the seat. */
    private List<Long> roomSide(Quiz q) {
        Store.Room room = store.rooms.get(q.roomId);
        if (room == null) return null;
        if (!q.team.isEmpty() && q.team.get(0) == room.actorId) return q.team;
        if (!q.teamVs.isEmpty() && q.teamVs.get(0) == room.actorId) return q.teamVs;
        return null;
    }

    /** Seats the user while seats are open; the room hears the seat (10040011) and, once every seat is taken, the match start (10040016 state 3). */
    private int seat(Quiz q, List<Long> side, long userId, int seatId) {
        if (q.state > 1 || side == null || seatId < 1 || seatId >= side.size() || userId <= 0
                || q.team.contains(userId) || q.teamVs.contains(userId)) return SEAT_FAILED;
        if (side.get(seatId) != 0) return SEAT_BUSY;
        side.set(seatId, userId);
        Store.User u = store.users.get(userId);
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10040011);
        f.addProperty("seatId", seatId);
        f.addProperty("actorId", side.get(0));
        f.addProperty("code", 0);
        JsonObject info = new JsonObject();
        info.addProperty("userId", userId);
        info.addProperty("nickName", u == null ? "" : u.nickname);
        info.addProperty("seatId", seatId);
        f.add("userInfo", info);
        pushQuiz(q.roomId, f);
        if (!q.team.contains(0L) && !q.teamVs.contains(0L)) {
            q.state = 3;
            JsonObject start = new JsonObject();
            start.addProperty("MsgTag", 10040016);
            start.addProperty("state", q.state);
            start.addProperty("actorId", q.team.get(0));
            start.addProperty("timeRemain", 3);
            start.addProperty("timeTotal", 3);
            pushQuiz(q.roomId, start);
        }
        return 0;
    }

    /** 10040011 (seatId, gameId): a viewer takes an open seat on the room's side; a refusal goes back to the viewer alone. */
    private synchronized JsonObject matchTakeSeat(long roomId, long userId, JsonObject in) {
        Quiz q = quizzes.get(roomId);
        int seatId = (int) RoomSocketServer.optLong(in, "seatId");
        int code = q == null || RoomSocketServer.optLong(in, "gameId") != QUIZ_GAME ? SEAT_FAILED
                : seat(q, roomSide(q), userId, seatId);
        if (code == 0) return null;
        JsonObject out = new JsonObject();
        out.addProperty("MsgTag", 10040011);
        out.addProperty("seatId", seatId);
        out.addProperty("code", code);
        return out;
    }

    /** 10040012 (seatId, gameId): a viewer leaves the seat they hold while seats are open; the room hears the seat freed. */
    private synchronized JsonObject matchLeaveSeat(long roomId, long userId, JsonObject in) {
        Quiz q = quizzes.get(roomId);
        int seatId = (int) RoomSocketServer.optLong(in, "seatId");
        List<Long> side = q == null ? null : roomSide(q);
        JsonObject out = new JsonObject();
        out.addProperty("MsgTag", 10040012);
        out.addProperty("seatId", seatId);
        out.addProperty("userId", userId);
        if (side == null || q.state > 1 || RoomSocketServer.optLong(in, "gameId") != QUIZ_GAME
                || seatId < 1 || seatId >= side.size() || side.get(seatId) != userId) {
            out.addProperty("code", SEAT_FAILED);   // no actorId: the client frees no seat
            return out;
        }
        side.set(seatId, 0L);
        out.addProperty("actorId", side.get(0));
        out.addProperty("code", 0);
        pushQuiz(roomId, out);
        return null;
    }

    // horn ------------------------------------------------- a horn to the whole station
    /** Horn tickets (ticket 100001, the one the room asks for) held by each user; a user not listed has none. */
    public final Map<Long, Integer> horns = new ConcurrentHashMap<>();
    /** Horns sent, in order: {roomId, userId, sendType} and the content at the same index. */
    public final List<long[]> hornsSent = Collections.synchronizedList(new ArrayList<>());
    public final List<String> hornTexts = Collections.synchronizedList(new ArrayList<>());
    /** Each push of a horn (frame 50010101) to a live room, in order: {index in hornsSent, roomId}. */
    public final List<long[]> hornPushes = Collections.synchronizedList(new ArrayList<>());
    static final String HORN_TICKET = "100001";
    /** What a paid horn (sendType 0) costs, sent as speakLoudPrice (no evidence: plainest value). */
    static final long HORN_PRICE = 1_000;
    /** A ticket horn without a ticket (no evidence for the code: the client shows its general failure). */
    static final long HORN_NONE = 20020003L;

    /** GetHornVolumeNumReq (10006060, ticketIds): the user's horn tickets in VolumeParser's keys; paid horns are not offered (speakLoud 0). */
    private JsonObject hornVolume(Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 1, "not logged in");
        JsonObject o = StandInServer.ok();
        o.addProperty("userId", me.userId);
        o.addProperty("speakLoud", 0);
        o.addProperty("speakLoudPrice", HORN_PRICE);
        JsonArray list = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("utId", me.userId);
        t.addProperty("ticketId", Long.parseLong(HORN_TICKET));
        t.addProperty("remainCount", horns.getOrDefault(me.userId, 0));
        list.add(t);
        o.add("list", list);
        return o;
    }

    /**
     * SpeakToTotalStationReq (20000002: roomId, content, sendType, ticketId for type 1): a ticket horn
     * takes one of the user's tickets, a paid one its price (20020002 when short, the client's recharge
     * dialog); the horn then goes to every live room as 50010101 (HornParser's keys).
     */
    private synchronized JsonObject speakToStation(JsonObject p, Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 1, "not logged in");
        Store.Room from = store.rooms.get(RoomSocketServer.optLong(p, "roomId"));
        String content = RoomSocketServer.optString(p, "content");
        int type = (int) RoomSocketServer.optLong(p, "sendType");
        if (from == null || content == null || content.isEmpty()) return StandInServer.rc("TagCode", 1, "no such room or no content");
        MoneyApi money = MoneyApi.of(store);
        if (type == 1) {
            int held = HORN_TICKET.equals(RoomSocketServer.optString(p, "ticketId")) ? horns.getOrDefault(me.userId, 0) : 0;
            if (held <= 0) return StandInServer.rc("TagCode", HORN_NONE, "no horn");
            horns.put(me.userId, held - 1);
        } else if (!money.spend(me.userId, HORN_PRICE)) {
            return StandInServer.rc("TagCode", 20020002L, "not enough money");
        }
        hornsSent.add(new long[]{from.roomId, me.userId, type});
        hornTexts.add(content);
        JsonObject member = new JsonObject();
        member.addProperty("nickname", me.nickname);
        member.addProperty("content", content);
        member.addProperty("userId", me.userId);
        member.addProperty("roomId", from.roomId);
        member.addProperty("roomSource", from.roomSource);
        member.addProperty("screenType", from.screenType);
        member.addProperty("richLevel", me.richLevel);
        JsonArray msgs = new JsonArray();
        msgs.add(member);
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 50010101);
        f.addProperty("type", type);
        f.add("MsgList", msgs);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        for (Store.Room r : store.rooms.values()) {
            if (!r.live) continue;
            hornPushes.add(new long[]{hornsSent.size() - 1, r.roomId});
            if (socket != null) socket.push(r.roomId, f);
        }
        JsonObject o = StandInServer.ok();
        o.addProperty("money", money.balance(me.userId));
        // state 1: the horn went out at once (the client gives a notice on state 0; the stand-in keeps no review)
        o.addProperty("state", 1);
        return o;
    }

    // ---------------------------------------------------------------- the newcomer boxes
    // RoomNewcomerManager asks /newUserBox/newUserBox/canGetBox a few seconds after a room is entered,
    // lists the boxes (getBoxList) when its entry is clicked and opens the ready one (openBox, index).
    // A box opens after the user watched newcomerBoxSeconds since entering (the first canGetBox while
    // seated in a room) or since the last box opened; each box opens once, in order.

    /** Days after registering that a user counts as a newcomer. */
    static final long NEWCOMER_DAYS = 7;
    /** Watch time a box needs, in seconds (the client's own default is 90). */
    public volatile long newcomerBoxSeconds = 90;
    /** The boxes' awards, in order: awardType (2 a gift into the bag, 11 a barrage card) and name. */
    static final Object[][] NEWCOMER_AWARDS = {{2, "Newcomer rose"}, {11, "Barrage card"}, {2, "Newcomer heart"}};
    /** Newcomer's user id -> when the box's watch time started (room entry or last box opened). */
    public final Map<Long, Long> newcomerWatchFrom = new ConcurrentHashMap<>();
    /** Newcomer's user id -> the award names of the boxes opened, in order. */
    public final Map<Long, List<String>> newcomerAwards = new ConcurrentHashMap<>();

    private boolean isNewcomer(Store.User u) {
        return u != null && !u.guest && System.currentTimeMillis() - u.registerTime < NEWCOMER_DAYS * 86_400_000L;
    }

    private int newcomerOpened(long userId) {
        List<String> a = newcomerAwards.get(userId);
        return a == null ? 0 : a.size();
    }

    /** Seconds still to watch before the next box opens (0: it may open), counting from entry. */
    private long newcomerLeft(Store.User me, long roomId) {
        Store.Room room = store.rooms.get(roomId);
        Long from = newcomerWatchFrom.get(me.userId);
        if (from == null) {
            if (room == null || !room.members.contains(me.userId)) return newcomerBoxSeconds;
            newcomerWatchFrom.put(me.userId, from = System.currentTimeMillis());
        }
        long leftMillis = newcomerBoxSeconds * 1000 - (System.currentTimeMillis() - from);
        return Math.max(0, (leftMillis + 999) / 1000);
    }

    /** A box's status for the user: 2 opened, 1 ready, 3 counting down, 0 locked (a later one). */
    private int newcomerBoxStatus(Store.User me, long roomId, int index) {
        int opened = newcomerOpened(me.userId);
        if (index <= opened) return 2;
        if (index > opened + 1) return 0;
        return newcomerLeft(me, roomId) == 0 ? 1 : 3;
    }

    /** ObjectValueParser reads the whole answer as its value: the fields stand beside the code. */
    private static JsonObject newcomerAnswer(JsonObject d) {
        d.addProperty("code", "0");
        return d;
    }

    private synchronized JsonObject newcomerBox(String path, Map<String, String> params, Store.User me) {
        // getBoxList and openBox send only the userId (flags 16), canGetBox the token too
        if (me == null) me = store.users.get(StandInServer.parseLong(params.get("userId")));
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        long roomId = StandInServer.parseLong(params.get("roomId"));
        int opened = newcomerOpened(me.userId);
        boolean open = isNewcomer(me) && opened < NEWCOMER_AWARDS.length;
        JsonObject d = new JsonObject();
        switch (path.substring("/newUserBox/newUserBox/".length())) {
            case "canGetBox": { // NewcomerQualificationsReq: NewcomerQualificationInfo
                d.addProperty("show", open);
                if (open) {
                    d.addProperty("boxStatus", newcomerBoxStatus(me, roomId, opened + 1));
                    d.addProperty("totalTime", newcomerLeft(me, roomId));
                }
                return newcomerAnswer(d);
            }
            case "getBoxList": { // GetNewcomerBoxListReq: NewcomerListInfo
                if (!isNewcomer(me)) return StandInServer.rc("code", 1, "not a newcomer");
                d.addProperty("playRule", "Watch " + newcomerBoxSeconds + " seconds to open each box, one after another.");
                JsonArray boxes = new JsonArray();
                JsonArray awards = new JsonArray();
                for (int i = 1; i <= NEWCOMER_AWARDS.length; i++) {
                    JsonObject b = new JsonObject();
                    b.addProperty("index", i);
                    int status = newcomerBoxStatus(me, roomId, i);
                    b.addProperty("boxStatus", status);
                    if (status == 2) b.addProperty("awardName", (String) NEWCOMER_AWARDS[i - 1][1]);
                    boxes.add(b);
                    JsonObject a = new JsonObject();
                    a.addProperty("awardType", (Integer) NEWCOMER_AWARDS[i - 1][0]);
                    a.addProperty("awardName", (String) NEWCOMER_AWARDS[i - 1][1]);
                    awards.add(a);
                }
                d.add("boxList", boxes);
                d.add("partAwardList", awards);
                return newcomerAnswer(d);
            }
            case "openBox": { // OpenNewcomerBoxReq: index, roomId -> NewcomerAwardList
                int index = (int) StandInServer.parseLong(params.get("index"));
                if (!open) return StandInServer.rc("code", 1, "no box to open");
                // 50000002: not this box's turn yet (the client asks its status again)
                if (index != opened + 1 || newcomerLeft(me, roomId) > 0) return StandInServer.rc("code", 50000002, "the box is not ready");
                Object[] award = NEWCOMER_AWARDS[opened];
                newcomerAwards.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>())).add((String) award[1]);
                newcomerWatchFrom.put(me.userId, System.currentTimeMillis());
                JsonObject a = new JsonObject();
                a.addProperty("awardType", (Integer) award[0]);
                a.addProperty("awardName", (String) award[1]);
                JsonArray list = new JsonArray();
                list.add(a);
                d.add("award", list);
                return newcomerAnswer(d);
            }
            default:
                return null;
        }
    }

    // PK ----------------------------------------------------------- a single PK between two live rooms
    // (RoomSinglePkManager on the room socket: 10022002 starts it, read whole as SinglePkInfo; 10022006
    // {total, rivalTotal} the scores as the room sees them; 10022012 {result} and 10022013, read as
    // SinglePkResult, its end). A side's score is the price of the gifts its anchor got in its own room
    // since the PK began: the gift frames (10010208) the room stored, as sent and paid (weighed by the
    // props in use, see "PK props").

    /** How often a running PK looks at its rooms' gifts (plainest value). */
    static final long PK_TICK_MILLIS = 200;
    /** The result a room hears in 10022012: a draw 1, lost 2, won 3 (the top-fan toast waits for 3). */
    static final int PK_DRAW = 1, PK_LOST = 2, PK_WON = 3;

    /** A single PK: room A's anchor against room B's. */
    public static final class SinglePk {
        public final int pkId;
        public final long roomA;
        public final long roomB;
        public final long startTime = System.currentTimeMillis();
        public final long endTime;
        public volatile long totalA;
        public volatile long totalB;
        public volatile boolean ended;

        SinglePk(int pkId, long roomA, long roomB, int seconds) {
            this.pkId = pkId;
            this.roomA = roomA;
            this.roomB = roomB;
            this.endTime = startTime + seconds * 1000L;
        }
    }

    /** The PKs started, by pkId. */
    public final Map<Integer, SinglePk> pks = new ConcurrentHashMap<>();

    /**
     * Starts a single PK of the given length between two live rooms (a test's set-up: the anchors'
     * match): both rooms hear the start; from then on gifts sent to either anchor in its room raise
     * that side's score, both rooms hear each change, and at the end both hear the result. Returns
     * null when a room is missing, not live, or both are the same.
     */
    public SinglePk startPk(long roomA, long roomB, int seconds) {
        Store.Room a = store.rooms.get(roomA);
        Store.Room b = store.rooms.get(roomB);
        if (a == null || b == null || roomA == roomB || !a.live || !b.live || seconds < 1) return null;
        SinglePk pk = new SinglePk(pks.size() + 1, roomA, roomB, seconds);
        pks.put(pk.pkId, pk);
        pushPk(roomA, pkStartFrame(pk, 0, 0));
        pushPk(roomB, pkStartFrame(pk, 0, 0));
        pushPk(roomA, pkPropsFrame()); // PK props
        pushPk(roomB, pkPropsFrame());
        Thread ticker = new Thread(() -> runPk(pk), "standin-pk-" + pk.pkId);
        ticker.setDaemon(true);
        ticker.start();
        return pk;
    }

    /** Ends a PK now (or when its time is up): final scores, then the result to both rooms. */
    public void endPk(SinglePk pk) {
        synchronized (pk) {
            if (pk.ended) return;
            updatePkScores(pk);
            pk.ended = true;
        }
        Store.Room a = store.rooms.get(pk.roomA);
        Store.Room b = store.rooms.get(pk.roomB);
        pkResult(pk, a, b, pk.totalA, pk.totalB);
        pkResult(pk, b, a, pk.totalB, pk.totalA);
    }

    private void runPk(SinglePk pk) {
        while (!pk.ended) {
            synchronized (pk) {
                if (pk.ended) return;
                updatePkScores(pk);
            }
            if (System.currentTimeMillis() >= pk.endTime) {
                endPk(pk);
                return;
            }
            try {
                Thread.sleep(PK_TICK_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Sums both sides' gifts (weighed by the props in use, pkScore); when a score changed, each room hears both scores, its own first. */
    private void updatePkScores(SinglePk pk) {
        long a = pkScore(pk, pk.roomA);
        long b = pkScore(pk, pk.roomB);
        if (a == pk.totalA && b == pk.totalB) return;
        pk.totalA = a;
        pk.totalB = b;
        pushPk(pk.roomA, pkScoreFrame(a, b));
        pushPk(pk.roomB, pkScoreFrame(b, a));
    }

    /**
     * The worth of the gifts the room's anchor got in the room since the given time (price x count),
     * adding each sender's part to fans when given.
     */
    private long pkGifts(long roomId, long since, Map<Long, Long> fans) {
        long actorId = store.rooms.get(roomId).actorId;
        long sum = 0;
        for (ProfileApi.GiftSent g : roomGifts()) {
            if (g.roomId != roomId || g.time < since || g.receiver != actorId) continue;
            sum += g.price * g.count;
            if (fans != null) fans.merge(g.sender, g.price * g.count, Long::sum);
        }
        return sum;
    }

    private JsonObject pkStartFrame(SinglePk pk, long total, long rivalTotal) {
        JsonObject f = pkFrame(10022002);
        f.addProperty("pkId", pk.pkId);
        f.addProperty("pkState", 1);
        f.addProperty("total", total);
        f.addProperty("rivalTotal", rivalTotal);
        f.addProperty("pkTime", pk.endTime - pk.startTime);
        f.addProperty("pkLeftTime", Math.max(0, pk.endTime - System.currentTimeMillis()));
        f.addProperty("ladderState", 0); // a plain match, off the ladder
        f.addProperty("swordPk", false);
        return f;
    }

    private static JsonObject pkScoreFrame(long total, long rivalTotal) {
        JsonObject f = pkFrame(10022006);
        f.addProperty("total", total);
        f.addProperty("rivalTotal", rivalTotal);
        return f;
    }

    /** The end of the PK as one room hears it: its result, then the result card with its top fans. */
    private void pkResult(SinglePk pk, Store.Room room, Store.Room rival, long total, long rivalTotal) {
        int result = total > rivalTotal ? PK_WON : total < rivalTotal ? PK_LOST : PK_DRAW;
        JsonObject state = pkFrame(10022012);
        state.addProperty("result", result);
        pushPk(room.roomId, state);
        JsonObject f = pkFrame(10022013);
        f.addProperty("pkId", pk.pkId);
        f.addProperty("win", result == PK_WON);
        f.addProperty("fail", result == PK_LOST);
        Store.User rivalAnchor = store.users.get(rival.actorId);
        f.addProperty("rivalActorNickname", rivalAnchor == null ? "" : rivalAnchor.nickname);
        f.addProperty("ladderState", 0);
        f.addProperty("pathPrefix", "");
        Map<Long, Long> fans = new java.util.HashMap<>();
        pkGifts(room.roomId, pk.startTime, fans);
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : ranked(fans)) {
            Store.User u = store.users.get(e.getKey());
            JsonObject fan = new JsonObject();
            fan.addProperty("nickname", u == null ? "" : u.nickname);
            fan.addProperty("portrait", "");
            fan.addProperty("contribution", e.getValue());
            fan.addProperty("isXman", 0);
            list.add(fan);
        }
        f.add("fansList", list);
        pushPk(room.roomId, f);
    }

    /**
     * The PK tycoons: what each user spent in PKs, the gifts it sent a room's anchor while a PK of that
     * room ran (as the PK scores count them), most first; then the user's own spending and place.
     */
    private JsonObject richList(Store.User user) {
        Map<Long, Long> spent = new java.util.HashMap<>();
        for (ProfileApi.GiftSent g : roomGifts()) {
            for (SinglePk pk : pks.values()) {
                if ((g.roomId == pk.roomA || g.roomId == pk.roomB) && g.receiver == store.rooms.get(g.roomId).actorId
                        && g.time >= pk.startTime && g.time < pk.endTime) {
                    spent.merge(g.sender, g.price * g.count, Long::sum);
                    break;
                }
            }
        }
        List<Map.Entry<Long, Long>> ranking = ranked(spent);
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : ranking) list.add(richJson(e.getKey(), e.getValue(), placeOf(ranking, e.getKey())));
        JsonObject o = StandInServer.merge(StandInServer.data(null), user == null ? new JsonObject()
                : richJson(user.userId, spent.getOrDefault(user.userId, 0L), placeOf(ranking, user.userId)));
        o.add("richList", list);
        o.addProperty("pathPrefix", "");
        return o;
    }

    /**
     * GetWinningContributionList, read whole as ContributionInfo: who helped the anchor win its PKs of the
     * season on (seasonType 1): for each ended PK its side won, each user who sent the anchor gifts in its
     * room while the PK ran counts one win (contributionWinNum), most first. The stand-in keeps no past
     * season (seasonType 2, the reward page's last season), so that list is empty.
     */
    private JsonObject winningContributions(long actorId, int seasonType) {
        Map<Long, Long> wins = new java.util.HashMap<>();
        for (SinglePk pk : seasonType == 1 ? pks.values() : Collections.<SinglePk>emptyList()) {
            Store.Room a = store.rooms.get(pk.roomA), b = store.rooms.get(pk.roomB);
            long room = a.actorId == actorId && pk.totalA > pk.totalB ? pk.roomA : b.actorId == actorId && pk.totalB > pk.totalA ? pk.roomB : 0;
            if (!pk.ended || room == 0) continue;
            java.util.Set<Long> helped = new java.util.HashSet<>();
            for (ProfileApi.GiftSent g : roomGifts()) {
                if (g.roomId == room && g.receiver == actorId && g.time >= pk.startTime && g.time < pk.endTime) helped.add(g.sender);
            }
            for (long u : helped) wins.merge(u, 1L, Long::sum);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : ranked(wins)) {
            Store.User u = store.users.get(e.getKey());
            JsonObject c = new JsonObject();
            c.addProperty("userId", e.getKey());
            c.addProperty("nickname", u == null ? "" : u.nickname);
            c.addProperty("portrait", "");
            c.addProperty("gender", Math.max(0, ProfileApi.of(store).profile(e.getKey()).gender));
            c.addProperty("contributionWinNum", e.getValue());
            list.add(c);
        }
        JsonObject o = StandInServer.rc("code", 0, null);
        o.addProperty("pathPrefix", "");
        o.add("winningContributionList", list);
        return o;
    }

    private JsonObject richJson(long userId, long spent, int ranking) {
        Store.User u = store.users.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("portrait", "");
        o.addProperty("gender", Math.max(0, ProfileApi.of(store).profile(userId).gender));
        o.addProperty("ranking", ranking);
        o.addProperty("consumeShowMoneyNum", spent);
        return o;
    }

    private static JsonObject pkFrame(int tag) {
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", tag);
        f.addProperty("TagCode", 0);
        return f;
    }

    // a single PK by random match or by invite -------------------------------------------------
    // The PK pop's single-PK plays (MeshowVertPushFragment.onPkGameSelected): Random PK (gameId 2) sends
    // 10010415 {actorId} (formActorIdMessage); Invite PK (gameId 3) sends 10010411 {userId}, the anchor
    // picked in PushInviteListPop (formUserMessage). A match ask with no other live anchor waiting waits in
    // the queue and hears 10022000 {actorId, code 0} (RoomMatchManager's filter: the room is matching, its
    // button shows; the app then asks its mode, 10022022 {actorId}, answered {swordStatusType 4}, the plain
    // mode the code starts at); when another live anchor asks, both hear 10022001 (the matching closes) and
    // the PK starts (startPk). The matching button's cancel (sendGameCancel: 10040013 {gameId}) leaves the
    // queue, answered 10022001. An invite reaches the invitee's app in its live room as 10010411
    // {inviterId, inviteeId, inviterName, inviteContent, pkType}; its accept (10010413 {inviteId}, the
    // inviter's id: formInviteIdMessage) tells the inviter 10010412 {inviteId} and starts the PK, its
    // refusal (10010414 {inviteId}, formInviteCancelMessage) is told to the inviter as 10010414 {inviteId, state}.

    /** How long a matched or invited PK runs (plainest value). */
    static final int MATCH_PK_SECONDS = 300;
    /** The rooms of anchors waiting for a random match, first come first. */
    public final Set<Long> matchQueue = Collections.synchronizedSet(new java.util.LinkedHashSet<>());
    /** The single-PK invites not yet answered: the invitee's user id to its inviters' ids. */
    public final Map<Long, Set<Long>> pkInvites = new ConcurrentHashMap<>();

    private void pkMatchFrames(RoomSocketServer socket) {
        socket.on(10010415, this::randomMatch);
        socket.on(10040013, this::cancelMatch);
        socket.on(10022022, (roomId, userId, in) -> { JsonObject f = pkFrame(10022022); f.addProperty("swordStatusType", 4); return f; });
        // the PK's ready word at its start (sendPkReadyMsg, 10022021 {actorId}) asks about the sword queue the
        // stand-in does not run: no answer (any answer makes the app ask to match again: showInviteConfirm)
        socket.on(10022021, (roomId, userId, in) -> null);
        socket.on(10010411, this::invitePk);
        socket.on(10010413, (roomId, userId, in) -> answerInvite(roomId, userId, in, true));
        socket.on(10010414, (roomId, userId, in) -> answerInvite(roomId, userId, in, false));
    }

    /** The room the user is the anchor of, when it is live. */
    private Store.Room liveRoomOf(long userId) {
        for (Store.Room r : store.rooms.values()) if (r.actorId == userId && r.live) return r;
        return null;
    }

    private static JsonObject pkFrame(int tag, int code) {
        JsonObject f = pkFrame(tag);
        f.addProperty("TagCode", code);
        return f;
    }

    /** 10010415: the anchor of a live room asks for a random rival. */
    private JsonObject randomMatch(long roomId, long userId, JsonObject in) {
        Store.Room room = store.rooms.get(roomId);
        if (room == null || room.actorId != userId || !room.live) return pkFrame(10010415, 4);
        Long rival = null;
        synchronized (matchQueue) {
            for (java.util.Iterator<Long> it = matchQueue.iterator(); it.hasNext() && rival == null; ) {
                Long r = it.next();
                if (r == roomId) continue;
                it.remove();
                Store.Room other = store.rooms.get(r);
                if (other != null && other.live) rival = r;
            }
            if (rival == null) matchQueue.add(roomId);
        }
        if (rival == null) {
            JsonObject waiting = pkFrame(10022000);
            waiting.addProperty("actorId", userId);
            waiting.addProperty("code", 0);
            return waiting;
        }
        matchQueue.remove(roomId);
        pushPk(rival, pkFrame(10022001));
        pushPk(roomId, pkFrame(10022001));
        startPk(rival, roomId, MATCH_PK_SECONDS);
        return null;
    }

    /** 10040013 {gameId}: the anchor stops its matching and leaves the queue; its matching closes (10022001). */
    private JsonObject cancelMatch(long roomId, long userId, JsonObject in) {
        Store.Room room = store.rooms.get(roomId);
        if (room == null || room.actorId != userId) return pkFrame(10040013, 4);
        matchQueue.remove(roomId);
        return pkFrame(10022001);
    }

    /** 10010411 {userId}: the anchor of a live room invites another live room's anchor to a PK. */
    private JsonObject invitePk(long roomId, long userId, JsonObject in) {
        Store.Room room = store.rooms.get(roomId);
        long inviteeId = RoomSocketServer.optLong(in, "userId");
        Store.Room target = liveRoomOf(inviteeId);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (room == null || room.actorId != userId || !room.live || target == null || inviteeId == userId || socket == null) {
            return pkFrame(10010411, 3012); // the invitee is not live
        }
        pkInvites.computeIfAbsent(inviteeId, k -> ConcurrentHashMap.newKeySet()).add(userId);
        Store.User inviter = store.users.get(userId);
        JsonObject invite = pkFrame(10010411);
        invite.addProperty("inviterId", userId);
        invite.addProperty("inviteeId", inviteeId);
        invite.addProperty("inviterName", inviter == null ? "" : inviter.nickname);
        invite.addProperty("inviteContent", "");
        invite.addProperty("pkType", 0);
        socket.pushTo(target.roomId, inviteeId, invite);
        return null;
    }

    /** 10010413 / 10010414 {inviteId}: the invitee takes or refuses the invite of the anchor inviteId. */
    private JsonObject answerInvite(long roomId, long userId, JsonObject in, boolean accept) {
        long inviterId = RoomSocketServer.optLong(in, "inviteId");
        Set<Long> inviters = pkInvites.get(userId);
        Store.Room inviterRoom = liveRoomOf(inviterId);
        Store.Room room = store.rooms.get(roomId);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (inviters == null || !inviters.remove(inviterId) || inviterRoom == null || room == null || !room.live || socket == null) {
            JsonObject gone = pkFrame(accept ? 10010413 : 10010414);
            gone.addProperty("inviteId", inviterId);
            gone.addProperty("state", 1006); // no such invite (any more)
            return gone;
        }
        JsonObject answer = pkFrame(accept ? 10010412 : 10010414);
        answer.addProperty("inviteId", userId);
        answer.addProperty("state", 0);
        socket.pushTo(inviterRoom.roomId, inviterId, answer);
        if (accept) startPk(inviterRoom.roomId, roomId, MATCH_PK_SECONDS);
        return null;
    }

    private void pushPk(long roomId, JsonObject frame) {
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(roomId, frame);
    }

    // PK tasks ----------------------------------------------- the ladder season and its PK tasks
    // (GetCurrentSeasonInfoReq /pk/currentSeasonInfo, read whole as CurrentSeasonInfo; GetPKTaskListReq
    // /pk/taskList {taskType: 1 the anchor's tasks, 2 the viewer's}, read whole as PKTaskListInfo.) An
    // anchor's tasks count its ladder matches and wins of the season (recordPk); a viewer's counts the
    // gifts it sent in rooms while a PK of that room ran.

    /** When the ladder season ends (0: no season is on). */
    public volatile long seasonEnd;
    /** The season's tasks: content, target and award; the anchor's count matches then wins, the viewer's PK gifts. */
    static final String[][] ACTOR_PK_TASKS = {{"play", "Play PKs", "5", "Ladder points"}, {"win", "Win PKs", "3", "Ladder points"}};
    static final String[][] USER_PK_TASKS = {{"gift", "Send gifts in PKs", "3", "PK star"}};

    private JsonObject seasonInfo() {
        JsonObject o = StandInServer.data(null);
        long left = seasonEnd == 0 ? 0 : Math.max(0, seasonEnd - System.currentTimeMillis());
        o.addProperty("seasonName", left > 0 ? "Season" : "");
        o.addProperty("remainingTime", left);
        o.addProperty("isSessionLastDay", left > 0 && left < 24L * 3600 * 1000);
        o.addProperty("pathPrefix", "");
        return o;
    }

    /** The last season's top five and the anchor's place in it (GetLastSeasonStrongestKingTop5Req): the stand-in keeps only the season on, so none and not ranked (-1). */
    private JsonObject lastSeasonTop5() {
        JsonObject o = StandInServer.data(null);
        o.add("ladderChart", new JsonArray());
        JsonObject actor = new JsonObject();
        actor.addProperty("ranking", -1);
        o.add("lastSeasonActorLadder", actor);
        o.addProperty("pathPrefix", "");
        return o;
    }

    private JsonObject pkTaskList(Map<String, String> params, Store.User me) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        int type = intParam(params, "taskType", 1);
        JsonObject o = StandInServer.data(null);
        o.addProperty("pathPrefix", "");
        if (type == 1) {
            Ladder l = ladder.get(me.userId);
            o.add("actorTaskList", pkTasks(ACTOR_PK_TASKS, new int[]{l == null ? 0 : l.matches, l == null ? 0 : l.wins}));
        } else {
            int gifts = 0;
            for (ProfileApi.GiftSent g : roomGifts()) {
                if (g.sender != me.userId) continue;
                for (SinglePk pk : pks.values()) {
                    if ((g.roomId == pk.roomA || g.roomId == pk.roomB) && g.time >= pk.startTime && g.time < pk.endTime) {
                        gifts += g.count;
                        break;
                    }
                }
            }
            o.add("userTaskList", pkTasks(USER_PK_TASKS, new int[]{gifts}));
        }
        return o;
    }

    private static JsonArray pkTasks(String[][] tasks, int[] progress) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < tasks.length; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("taskTag", tasks[i][0]);
            t.addProperty("taskContent", tasks[i][1]);
            t.addProperty("taskProgress", progress[i]);
            t.addProperty("taskTarget", Integer.parseInt(tasks[i][2]));
            JsonArray awards = new JsonArray();
            JsonObject a = new JsonObject();
            a.addProperty("awardName", tasks[i][3]);
            a.addProperty("awardNum", 1);
            awards.add(a);
            t.add("taskAwards", awards);
            list.add(t);
        }
        return list;
    }

    // PK props ----------------------------------------------- props in a single PK
    // (both rooms hear the props the operators set at the PK's start, 10022014 {propResource: the
    // title, pkPropList: a JSON string of {propId, name, icon, type, effect, duration, count,
    // production}}; an anchor's use of one is heard as 10022015 {type, userId, nickname, propId,
    // count: the anchor it acts on}, as UsePKPropsParser reads it, and its buff as 10022016
    // {propList: a JSON string of {actorId: that anchor, userId, propId, leftTime}}.) While a buff
    // lasts, the gifts of the side it acts on count (100 + effect)% for type 1 (a raise) and
    // (100 - effect)% for type 2 (a cut, used on the rival).

    /** A prop the operators set for single PKs. */
    public static final class PkProp {
        public final int propId;
        public final String name;
        public final int type;
        public final int effect;
        public final long durationMillis;

        PkProp(int propId, String name, int type, int effect, long durationMillis) {
            this.propId = propId;
            this.name = name;
            this.type = type;
            this.effect = effect;
            this.durationMillis = durationMillis;
        }
    }

    /** A prop raising its user's side (type 1) and one cutting the rival's (type 2). */
    static final int PK_PROP_RAISE = 1, PK_PROP_CUT = 2;
    /** The props the operators set, by propId. */
    public final Map<Integer, PkProp> pkProps = new ConcurrentHashMap<>();

    {
        pkProps.put(1, new PkProp(1, "Double up", PK_PROP_RAISE, 100, 60_000));
        pkProps.put(2, new PkProp(2, "Half down", PK_PROP_CUT, 50, 60_000));
    }

    /** A prop in use in a PK: on the side of one anchor, from start to end. */
    static final class PkBuff {
        final PkProp prop;
        final long actorId;
        final long start = System.currentTimeMillis();
        final long end;

        PkBuff(PkProp prop, long actorId) {
            this.prop = prop;
            this.actorId = actorId;
            this.end = start + prop.durationMillis;
        }
    }

    /** The buffs of each single PK, by pkId. */
    final Map<Integer, List<PkBuff>> pkBuffs = new ConcurrentHashMap<>();

    /**
     * The anchor of a room in a single PK uses a prop (a test's set-up: the anchor's tap): a raise
     * acts on its own side, a cut on the rival's; both rooms hear the use and the buff. Returns false
     * when the PK is over, the room is not in it or there is no such prop.
     */
    public boolean usePkProp(SinglePk pk, long roomId, int propId) {
        PkProp prop = pkProps.get(propId);
        if (prop == null || pk.ended || (roomId != pk.roomA && roomId != pk.roomB)) return false;
        Store.User user = store.users.get(store.rooms.get(roomId).actorId);
        long target = prop.type == PK_PROP_CUT ? (roomId == pk.roomA ? pk.roomB : pk.roomA) : roomId;
        long targetActor = store.rooms.get(target).actorId;
        PkBuff buff = new PkBuff(prop, targetActor);
        pkBuffs.computeIfAbsent(pk.pkId, k -> Collections.synchronizedList(new ArrayList<>())).add(buff);
        JsonObject used = pkFrame(10022015);
        used.addProperty("type", prop.type);
        used.addProperty("userId", user.userId);
        used.addProperty("nickname", user.nickname);
        used.addProperty("propId", prop.propId);
        used.addProperty("count", targetActor);
        JsonObject b = new JsonObject();
        b.addProperty("actorId", targetActor);
        b.addProperty("userId", user.userId);
        b.addProperty("propId", prop.propId);
        b.addProperty("leftTime", prop.durationMillis);
        JsonArray list = new JsonArray();
        list.add(b);
        JsonObject buffs = pkFrame(10022016);
        buffs.addProperty("propList", list.toString());
        for (long room : new long[]{pk.roomA, pk.roomB}) {
            pushPk(room, used);
            pushPk(room, buffs);
        }
        return true;
    }

    /** The props list frame both rooms hear at a single PK's start. */
    private JsonObject pkPropsFrame() {
        JsonArray list = new JsonArray();
        for (PkProp p : pkProps.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("propId", p.propId);
            o.addProperty("name", p.name);
            o.addProperty("icon", "");
            o.addProperty("type", p.type);
            o.addProperty("effect", p.effect);
            o.addProperty("duration", p.durationMillis);
            o.addProperty("count", 1);
            o.addProperty("production", "");
            list.add(o);
        }
        JsonObject f = pkFrame(10022014);
        f.addProperty("propResource", "PK props");
        f.addProperty("pkPropList", list.toString());
        return f;
    }

    /** A side's score: its anchor's gifts since the PK began, each weighed by the buffs on that side when it was sent. */
    private long pkScore(SinglePk pk, long roomId) {
        Store.Room room = store.rooms.get(roomId);
        List<PkBuff> buffs = pkBuffs.getOrDefault(pk.pkId, Collections.emptyList());
        long sum = 0;
        for (ProfileApi.GiftSent g : roomGifts()) {
            if (g.roomId != roomId || g.time < pk.startTime || g.receiver != room.actorId) continue;
            int rate = 100;
            synchronized (buffs) {
                for (PkBuff b : buffs) {
                    if (b.actorId != room.actorId || g.time < b.start || g.time >= b.end) continue;
                    rate += b.prop.type == PK_PROP_CUT ? -b.prop.effect : b.prop.effect;
                }
            }
            sum += g.price * g.count * Math.max(0, rate) / 100;
        }
        return sum;
    }

    // team PK ------------------------------------------------ two teams of three live rooms' anchors
    // (RoomTeamPKManager through BasePKMessageInListener: 10022024 the PK's info at its start, read as
    // TeamPKInfo from "teamPkInfo"; 10022025/10022026/10022027 steps 2, 3 and 4 {leftTime, rounds};
    // 10022028 {pkId, teamId, teamScore, userId, contribution} a score; 10022029 the info again with
    // the result (step 5); 10022030 the end.) Each anchor plays in its round: round r joins at step r
    // (step 4 has them all), and from then on the gifts it gets in its own room count for it and its
    // team. In each step the round that plays takes the first seat (rounds listed with it first).

    /** The last step that is played; the next is the result. */
    static final int TEAM_PK_LAST_STEP = 4;
    /** A team's result in the result info: won 1, lost 2, a draw 3. */
    static final int TEAM_PK_WON = 1, TEAM_PK_LOST = 2, TEAM_PK_DRAW = 3;

    /** A team PK between team 1 and team 2, three anchors each (their rounds in list order). */
    public static final class TeamPk {
        public final int pkId;
        public final long stepMillis;
        public final long[][] teams;
        /** The step now (1-4; 5 the result, 6 ended) and when each step began. */
        public volatile int step = 1;
        final long[] stepStart = new long[TEAM_PK_LAST_STEP + 1];
        public final Map<Long, Long> contributions = new ConcurrentHashMap<>();
        public final long[] scores = new long[2];

        TeamPk(int pkId, long[] team1, long[] team2, int stepSeconds) {
            this.pkId = pkId;
            this.teams = new long[][]{team1, team2};
            this.stepMillis = stepSeconds * 1000L;
            stepStart[1] = System.currentTimeMillis();
        }
    }

    /** The team PKs started, by pkId. */
    public final Map<Integer, TeamPk> teamPks = new ConcurrentHashMap<>();

    /**
     * Starts a team PK (a test's set-up: the anchors' match) between two teams of three anchors with
     * live rooms, each step the given length: all six rooms hear the info of step 1. Returns null when
     * a team is not three different anchors with live rooms.
     */
    public TeamPk startTeamPk(long[] team1, long[] team2, int stepSeconds) {
        java.util.Set<Long> all = new java.util.HashSet<>();
        for (long[] team : new long[][]{team1, team2}) {
            if (team.length != 3) return null;
            for (long id : team) {
                Store.Room room = store.rooms.get(id);
                if (room == null || !room.live || !all.add(id)) return null;
            }
        }
        if (stepSeconds < 1) return null;
        TeamPk pk = new TeamPk(10000 + teamPks.size() + 1, team1, team2, stepSeconds);
        teamPks.put(pk.pkId, pk);
        pushTeamPk(pk, teamPkInfoFrame(pk, 10022024));
        Thread ticker = new Thread(() -> runTeamPk(pk), "standin-teampk-" + pk.pkId);
        ticker.setDaemon(true);
        ticker.start();
        return pk;
    }

    /**
     * The next step now (or when its time is up): steps 2 to 4 are heard as 10022025-10022027, then
     * the result (10022029), then the end (10022030).
     */
    public void nextTeamPkStep(TeamPk pk) {
        JsonObject frame;
        synchronized (pk) {
            if (pk.step > TEAM_PK_LAST_STEP) {
                if (pk.step == TEAM_PK_LAST_STEP + 1) {
                    pk.step++;
                    frame = pkFrame(10022030);
                    frame.addProperty("pkId", pk.pkId);
                } else {
                    return;
                }
            } else {
                updateTeamPkScores(pk);
                pk.step++;
                if (pk.step <= TEAM_PK_LAST_STEP) {
                    pk.stepStart[pk.step] = System.currentTimeMillis();
                    frame = pkFrame(10022023 + pk.step);
                    frame.addProperty("pkId", pk.pkId);
                    frame.addProperty("leftTime", pk.stepMillis);
                    JsonArray rounds = new JsonArray();
                    if (pk.step <= 3) rounds.add(pk.step);
                    for (int r = 1; r <= 3; r++) if (r != pk.step) rounds.add(r);
                    frame.add("rounds", rounds);
                } else {
                    frame = teamPkInfoFrame(pk, 10022029);
                }
            }
        }
        pushTeamPk(pk, frame);
    }

    private void runTeamPk(TeamPk pk) {
        long stepBegan = System.currentTimeMillis();
        int stepSeen = pk.step;
        while (pk.step <= TEAM_PK_LAST_STEP + 1) {
            synchronized (pk) {
                if (pk.step <= TEAM_PK_LAST_STEP) updateTeamPkScores(pk);
            }
            if (pk.step != stepSeen) {
                stepSeen = pk.step;
                stepBegan = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stepBegan >= pk.stepMillis) {
                nextTeamPkStep(pk);
                continue;
            }
            try {
                Thread.sleep(PK_TICK_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Counts each anchor's gifts since its round began; each change is heard by all six rooms. */
    private void updateTeamPkScores(TeamPk pk) {
        for (int t = 0; t < 2; t++) {
            for (int i = 0; i < 3; i++) {
                long userId = pk.teams[t][i];
                int round = i + 1;
                long value = pk.step >= round ? pkGifts(userId, pk.stepStart[round], null) : 0;
                Long old = pk.contributions.put(userId, value);
                if (old != null && old == value || old == null && value == 0) continue;
                long score = 0;
                for (long member : pk.teams[t]) score += pk.contributions.getOrDefault(member, 0L);
                pk.scores[t] = score;
                JsonObject f = pkFrame(10022028);
                f.addProperty("pkId", pk.pkId);
                f.addProperty("teamId", t + 1);
                f.addProperty("teamScore", score);
                f.addProperty("userId", userId);
                f.addProperty("contribution", value);
                pushTeamPk(pk, f);
            }
        }
    }

    /**
     * The fans of each team of a team PK (TeamPKFansReq /pkApi/team/listTeamFans {teamPkId}), in the
     * keys of TeamPKFansDataInfo: who sent its anchors the gifts that counted (in their rooms, each
     * since its anchor's round began), most first.
     */
    private JsonObject teamPkFans(Map<String, String> params) {
        TeamPk pk = teamPks.get(intParam(params, "teamPkId", 0));
        if (pk == null) return StandInServer.rc("code", 1, "no such team PK");
        JsonArray teams = new JsonArray();
        for (int t = 0; t < 2; t++) {
            Map<Long, Long> fans = new java.util.HashMap<>();
            for (int i = 0; i < 3; i++) {
                int round = i + 1;
                if (pk.step >= round) pkGifts(pk.teams[t][i], pk.stepStart[round], fans);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, Long> e : ranked(fans)) {
                Store.User u = store.users.get(e.getKey());
                JsonObject fan = new JsonObject();
                fan.addProperty("userId", e.getKey());
                fan.addProperty("nickname", u == null ? "" : u.nickname);
                fan.addProperty("portrait", "");
                fan.addProperty("gender", 0);
                fan.addProperty("richLevel", 0);
                fan.addProperty("total", e.getValue());
                list.add(fan);
            }
            JsonObject team = new JsonObject();
            team.addProperty("teamId", t + 1);
            team.add("fansInfoDTOList", list);
            teams.add(team);
        }
        JsonObject o = StandInServer.data(null);
        o.add("data", teams);
        return o;
    }

    /** The PK's info in the keys of TeamPKInfo (with each team's result once the steps are over). */
    private JsonObject teamPkInfoFrame(TeamPk pk, int tag) {
        JsonObject info = new JsonObject();
        info.addProperty("pkId", pk.pkId);
        info.addProperty("step", pk.step);
        info.addProperty("leftTime", pk.stepMillis);
        info.addProperty("totalTime", pk.stepMillis);
        info.addProperty("simpleMode", false);
        info.addProperty("pathPrefix", "");
        JsonArray teams = new JsonArray();
        long mvp = 0;
        for (int t = 0; t < 2; t++) {
            JsonObject team = new JsonObject();
            team.addProperty("teamId", t + 1);
            team.addProperty("score", pk.scores[t]);
            if (pk.step > TEAM_PK_LAST_STEP) {
                long other = pk.scores[1 - t];
                team.addProperty("result", pk.scores[t] > other ? TEAM_PK_WON : pk.scores[t] < other ? TEAM_PK_LOST : TEAM_PK_DRAW);
            }
            JsonArray users = new JsonArray();
            for (int i = 0; i < 3; i++) {
                long userId = pk.teams[t][i];
                long value = pk.contributions.getOrDefault(userId, 0L);
                if (value > 0 && (mvp == 0 || value > pk.contributions.getOrDefault(mvp, 0L))) mvp = userId;
                users.add(teamPkUser(userId, i + 1, value));
            }
            team.add("users", users);
            teams.add(team);
        }
        info.add("teams", teams);
        if (pk.step > TEAM_PK_LAST_STEP && mvp != 0) {
            info.add("mvp", teamPkUser(mvp, 0, pk.contributions.getOrDefault(mvp, 0L)));
        }
        JsonObject f = pkFrame(tag);
        f.add("teamPkInfo", info);
        return f;
    }

    private JsonObject teamPkUser(long userId, int round, long contribution) {
        Store.User u = store.users.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("portrait", "");
        o.addProperty("gender", 0);
        o.addProperty("round", round);
        o.addProperty("seat", round);
        o.addProperty("position", 0); // no template of its own: the room's standard one
        o.addProperty("contribution", contribution);
        return o;
    }

    private void pushTeamPk(TeamPk pk, JsonObject frame) {
        for (long[] team : pk.teams) for (long roomId : team) pushPk(roomId, frame);
    }

    // team PK videos ------------------------------------------- the "teamPkVideo" config
    // (GetConfigInfoByKeyReq key teamPkVideo, sent at the program's start; GetTeamPKVideoParser reads
    // "value" as an array of {fail, VSAppear, draw, wining, 3V3Appear}, the URLs of SVGA files, and
    // keeps them in CommonSetting: 3V3Appear is the team PK's entrance, the others the dating PK's.)
    // The stand-in's own files, published once: plain SVGA 1.x archives (movie.spec and solid
    // images); the entrance holds the images position0-5 that RoomTeamPKManager puts the players in.

    static final String[] TEAM_PK_VIDEO_KEYS = {"fail", "VSAppear", "draw", "wining", "3V3Appear"};
    /** The published animation files of the teamPkVideo config, by key (paths on the server). */
    final Map<String, String> teamPkVideoPaths = new ConcurrentHashMap<>();

    private JsonObject teamPkVideos() {
        JsonObject item = new JsonObject();
        for (String key : TEAM_PK_VIDEO_KEYS) {
            String path = teamPkVideoPaths.computeIfAbsent(key, k -> GameApi.of(store).publish("teampk_" + k + ".svga",
                    svgaFile("3V3Appear".equals(k) ? 6 : 1)));
            item.addProperty(key, System.getProperty("kk.server", "http://localhost") + path);
        }
        JsonArray value = new JsonArray();
        value.add(item);
        JsonObject o = StandInServer.ok();
        o.add("value", value);
        return o;
    }

    /** The animation config (AniUrl keys): the lucky play's dice and lines, the stand-in's own files, published once. */
    private final Map<String, String> animationPaths = new ConcurrentHashMap<>();

    private JsonObject animationConfig() {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"lucky_play_dice", "lucky_play_line_center", "lucky_play_line_center_result"}) {
            String path = animationPaths.computeIfAbsent(key, k -> GameApi.of(store).publish(k + ".svga", svgaFile(1)));
            o.addProperty(key, System.getProperty("kk.server", "http://localhost") + path);
        }
        return o;
    }

    /** An SVGA 1.x archive: movie.spec (2 s at 20 fps) and its images position0.. (solid squares). */
    private static byte[] svgaFile(int images) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                JsonObject viewBox = new JsonObject();
                viewBox.addProperty("width", 750);
                viewBox.addProperty("height", 1334);
                JsonObject movie = new JsonObject();
                movie.add("viewBox", viewBox);
                movie.addProperty("fps", 20);
                movie.addProperty("frames", 40);
                JsonObject names = new JsonObject();
                for (int i = 0; i < images; i++) names.addProperty("position" + i, "position" + i);
                JsonObject spec = new JsonObject();
                spec.addProperty("ver", "1.1.0");
                spec.add("movie", movie);
                spec.add("images", names);
                spec.add("sprites", new JsonArray());
                zip.putNextEntry(new java.util.zip.ZipEntry("movie.spec"));
                zip.write(spec.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
                for (int i = 0; i < images; i++) {
                    zip.putNextEntry(new java.util.zip.ZipEntry("position" + i + ".png"));
                    zip.write(solidPng(84, i < 3 ? java.awt.Color.RED : java.awt.Color.BLUE));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // multi PK ----------------------------------------------- linked anchors in two teams
    // (RoomMultiPKManager on the room socket: 10022100 the link's info, read by MultiPKInfoParser from
    // "newVideoPk" - a JSON string holding status 3 while it runs and 4 at the result, playType 1 for
    // teams, pkBaseInfo and actorLinkInfoList as JSON strings, teamInfo as an array; 10022107 a score
    // {linkId, actorId, pkValue, teamId, teamPkValue}; 10022104 the result {pkType 1, winTeamInfo};
    // 10022105 {linkId} the end.) An anchor's value is the price of the gifts it gets in its own room
    // since the link began; a team's is its anchors' sum. The seats come from a mic template (served
    // as the templates file the app asks for, GetTemplateReq).

    /**
     * The operators' mic templates: the standard six seats, three a side (id 70403), each seat's name
     * at its bottom left, its score at its bottom right and its volume toggle at its top right (the
     * position codes of MicTemplateManager.Region: 5, 3 and 2).
     */
    static final String MIC_TEMPLATES = "{\"templates\":[{\"id\":70403,\"pw\":4,\"ph\":3,\"regions\":["
            + "{\"posid\":0,\"dx\":0,\"dy\":0,\"dw\":50,\"dh\":67,\"zd\":0,\"infoPosition\":5,\"scorePosition\":3,\"audioPosition\":2},{\"posid\":1,\"dx\":0,\"dy\":67,\"dw\":25,\"dh\":34,\"zd\":0,\"infoPosition\":5,\"scorePosition\":3,\"audioPosition\":2},"
            + "{\"posid\":2,\"dx\":25,\"dy\":67,\"dw\":25,\"dh\":34,\"zd\":0,\"infoPosition\":5,\"scorePosition\":3,\"audioPosition\":2},{\"posid\":3,\"dx\":50,\"dy\":0,\"dw\":50,\"dh\":67,\"zd\":0,\"infoPosition\":5,\"scorePosition\":3,\"audioPosition\":2},"
            + "{\"posid\":4,\"dx\":75,\"dy\":67,\"dw\":25,\"dh\":34,\"zd\":0,\"infoPosition\":5,\"scorePosition\":3,\"audioPosition\":2},{\"posid\":5,\"dx\":50,\"dy\":67,\"dw\":25,\"dh\":34,\"zd\":0,\"infoPosition\":5,\"scorePosition\":3,\"audioPosition\":2}]}"
            // the multi-mic room's template (id 40916, the one the anchor's PushMultiMicManager
            // sets): the anchor's screen whole, the guests' small windows on it, their names shown
            + ",{\"id\":40916,\"pw\":11,\"ph\":20,\"regions\":[{\"posid\":0,\"dx\":0,\"dy\":0,\"dw\":100,\"dh\":100,\"zd\":0,\"userInfo\":1,\"infoPosition\":0},"
            + "{\"posid\":1,\"dx\":66,\"dy\":50,\"dw\":30,\"dh\":17,\"zd\":10,\"userInfo\":2,\"infoPosition\":4},"
            + "{\"posid\":2,\"dx\":66,\"dy\":68,\"dw\":30,\"dh\":17,\"zd\":10,\"userInfo\":2,\"infoPosition\":4}]}]}";
    static final int MULTI_PK_TEMPLATE = 70403;
    /** The link's stages (the "status" of newVideoPk) and its play: in the PK 3, the result 4; teams 1. */
    static final int MULTI_PK_RUNNING = 3, MULTI_PK_RESULT = 4, MULTI_PK_TEAMS = 1;
    /** How long the result stays up before the link closes (plainest value). */
    static final int MULTI_PK_SETTLE_SECONDS = 30;

    /** A multi PK: team 1 against team 2, linked anchors each in its own live room. */
    public static final class MultiPk {
        public final String linkId;
        public final long[][] teams;
        public final long seconds;
        public final long startTime = System.currentTimeMillis();
        public final Map<Long, Long> values = new ConcurrentHashMap<>();
        public volatile int status = MULTI_PK_RUNNING;
        volatile long resultTime;
        /** Whom each anchor muted in its own room (its seats' volume toggles, shown in the fight). */
        public final Map<Long, java.util.Set<Long>> muted = new ConcurrentHashMap<>();

        MultiPk(String linkId, long[] team1, long[] team2, int seconds) {
            this.linkId = linkId;
            this.teams = new long[][]{team1, team2};
            this.seconds = seconds;
        }

        long teamValue(int t) {
            long sum = 0;
            for (long id : teams[t]) sum += values.getOrDefault(id, 0L);
            return sum;
        }
    }

    /** The multi PKs started, by link id. */
    public final Map<String, MultiPk> multiPks = new ConcurrentHashMap<>();

    /**
     * Links two teams of anchors with live rooms into a multi PK of the given length (a test's
     * set-up: the anchors' match): every linked room hears the info. Returns null when an anchor has
     * no live room, is listed twice, or the link would take more seats than the template's six.
     */
    public MultiPk startMultiPk(long[] team1, long[] team2, int seconds) {
        java.util.Set<Long> all = new java.util.HashSet<>();
        for (long[] team : new long[][]{team1, team2}) {
            if (team.length == 0) return null;
            for (long id : team) {
                Store.Room room = store.rooms.get(id);
                if (room == null || !room.live || !all.add(id)) return null;
            }
        }
        if (all.size() > 6 || seconds < 1) return null;
        return beginMultiPk("link" + (multiPks.size() + 1), team1, team2, seconds);
    }

    /** Starts the fight of a multi PK whose anchors are checked: every linked room hears the info. */
    private MultiPk beginMultiPk(String linkId, long[] team1, long[] team2, int seconds) {
        MultiPk pk = new MultiPk(linkId, team1, team2, seconds);
        multiPks.put(pk.linkId, pk);
        pushMultiPk(pk, multiPkInfoFrame(pk));
        Thread ticker = new Thread(() -> runMultiPk(pk), "standin-multipk-" + pk.linkId);
        ticker.setDaemon(true);
        ticker.start();
        return pk;
    }

    /** Ends a multi PK's fight now (or when its time is up): the final info and the result, to all its rooms. */
    public void endMultiPk(MultiPk pk) {
        synchronized (pk) {
            if (pk.status != MULTI_PK_RUNNING) return;
            updateMultiPkValues(pk);
            pk.status = MULTI_PK_RESULT;
            pk.resultTime = System.currentTimeMillis();
        }
        pushMultiPk(pk, multiPkInfoFrame(pk));
        JsonObject result = pkFrame(10022104);
        result.addProperty("pkType", MULTI_PK_TEAMS);
        long v1 = pk.teamValue(0), v2 = pk.teamValue(1);
        if (v1 != v2) result.add("winTeamInfo", multiPkTeam(pk, v1 > v2 ? 0 : 1));
        pushMultiPk(pk, result);
    }

    /** A room's PK states (GetRoomStatusReq: roomId): its running single PK ("pk:ID") and multi PK ("multiPk:LINK"), newest first. */
    private JsonObject roomPkStates(Map<String, String> p, Store.User me) {
        long roomId = StandInServer.parseLong(p.get("roomId"));
        List<JsonObject> states = new ArrayList<>();
        for (SinglePk pk : pks.values()) {
            if (pk.ended || (pk.roomA != roomId && pk.roomB != roomId)) continue;
            Store.User rival = store.users.get(pk.roomA == roomId ? pk.roomB : pk.roomA);
            states.add(pkState("pk:" + pk.pkId, pk.startTime, "PK against " + (rival != null ? rival.nickname : "room " + (pk.roomA == roomId ? pk.roomB : pk.roomA))));
        }
        for (MultiPk pk : multiPks.values()) {
            if (pk.status != MULTI_PK_RUNNING) continue;
            for (long[] t : pk.teams) for (long id : t) {
                if (id == roomId) states.add(pkState("multiPk:" + pk.linkId, pk.startTime, "Multi PK " + pk.linkId));
            }
        }
        states.sort((a, b) -> Long.compare(b.get("setTime").getAsLong(), a.get("setTime").getAsLong()));
        JsonArray data = new JsonArray();
        for (JsonObject o : states) data.add(o);
        JsonObject o = StandInServer.rc("code", 0, null);
        o.add("data", data);
        return o;
    }

    private static JsonObject pkState(String key, long setTime, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("stateKey", key);
        o.addProperty("setTime", setTime);
        o.addProperty("stateDescription", description);
        return o;
    }

    /** Clears a room's PK state (RemoveRoomStatusReq: roomId, extraKey): the PK ends now, its rooms hear the result. */
    private JsonObject removeRoomPkState(Map<String, String> p, Store.User me) {
        long roomId = StandInServer.parseLong(p.get("roomId"));
        String key = String.valueOf(p.get("extraKey"));
        if (key.startsWith("pk:")) {
            SinglePk pk = pks.get((int) StandInServer.parseLong(key.substring(3)));
            if (pk != null && !pk.ended && (pk.roomA == roomId || pk.roomB == roomId)) {
                endPk(pk);
                return StandInServer.rc("code", 0, null);
            }
        } else if (key.startsWith("multiPk:")) {
            MultiPk pk = multiPks.get(key.substring(8));
            if (pk != null && pk.status == MULTI_PK_RUNNING) {
                for (long[] t : pk.teams) for (long id : t) {
                    if (id == roomId) {
                        endMultiPk(pk);
                        return StandInServer.rc("code", 0, null);
                    }
                }
            }
        }
        return StandInServer.rc("code", 1, "no such state");
    }

    /** Closes the link: its rooms hear the end. */
    public void closeMultiPk(MultiPk pk) {
        endMultiPk(pk);
        synchronized (pk) {
            if (pk.status == 0) return;
            pk.status = 0;
        }
        JsonObject f = pkFrame(10022105);
        f.addProperty("linkId", pk.linkId);
        pushMultiPk(pk, f);
    }

    private void runMultiPk(MultiPk pk) {
        while (pk.status != 0) {
            synchronized (pk) {
                if (pk.status == MULTI_PK_RUNNING) updateMultiPkValues(pk);
            }
            if (pk.status == MULTI_PK_RUNNING && System.currentTimeMillis() >= pk.startTime + pk.seconds * 1000L) {
                endMultiPk(pk);
            } else if (pk.status == MULTI_PK_RESULT && System.currentTimeMillis() >= pk.resultTime + MULTI_PK_SETTLE_SECONDS * 1000L) {
                closeMultiPk(pk);
            }
            try {
                Thread.sleep(PK_TICK_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void updateMultiPkValues(MultiPk pk) {
        for (int t = 0; t < 2; t++) {
            for (long id : pk.teams[t]) {
                long value = pkGifts(id, pk.startTime, null);
                Long old = pk.values.put(id, value);
                if (old == null ? value == 0 : old == value) continue;
                JsonObject f = pkFrame(10022107);
                f.addProperty("linkId", pk.linkId);
                f.addProperty("actorId", id);
                f.addProperty("pkValue", value);
                f.addProperty("teamId", t + 1);
                f.addProperty("teamPkValue", pk.teamValue(t));
                pushMultiPk(pk, f);
            }
        }
    }

    private JsonObject multiPkUser(MultiPk pk, long userId, int teamId, int index) {
        Store.User u = store.users.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("linkId", pk.linkId);
        o.addProperty("pkValue", pk.values.getOrDefault(userId, 0L));
        o.addProperty("portrait", "");
        o.addProperty("teamId", teamId);
        o.addProperty("index", index);
        o.addProperty("gender", 0);
        JsonArray muted = new JsonArray();
        for (long id : pk.muted.getOrDefault(userId, Collections.emptySet())) muted.add(id);
        o.add("muteList", muted);
        return o;
    }

    private JsonObject multiPkTeam(MultiPk pk, int t) {
        JsonObject team = new JsonObject();
        team.addProperty("teamId", t + 1);
        team.addProperty("totalPkValue", pk.teamValue(t));
        JsonArray members = new JsonArray();
        for (int i = 0; i < pk.teams[t].length; i++) members.add(multiPkUser(pk, pk.teams[t][i], t + 1, i));
        team.add("teamMember", members);
        return team;
    }

    /** The link's info in the keys MultiPKInfoParser reads (nested parts as JSON strings where it reads strings). */
    private JsonObject multiPkInfoFrame(MultiPk pk) {
        long left = pk.status == MULTI_PK_RUNNING
                ? Math.max(0, pk.startTime + pk.seconds * 1000L - System.currentTimeMillis()) / 1000
                : Math.max(0, pk.resultTime + MULTI_PK_SETTLE_SECONDS * 1000L - System.currentTimeMillis()) / 1000;
        JsonObject base = new JsonObject();
        base.addProperty("countDown", left);
        base.addProperty("pkDurationSecond", pk.seconds);
        base.addProperty("linkId", pk.linkId);
        base.addProperty("pkSoundEngine", 0);
        base.addProperty("templateId", MULTI_PK_TEMPLATE);
        JsonArray users = new JsonArray();
        JsonArray teams = new JsonArray();
        for (int t = 0; t < 2; t++) {
            for (int i = 0; i < pk.teams[t].length; i++) users.add(multiPkUser(pk, pk.teams[t][i], t + 1, i));
            teams.add(multiPkTeam(pk, t));
        }
        JsonObject link = new JsonObject();
        link.addProperty("linkId", pk.linkId);
        link.addProperty("status", pk.status);
        link.addProperty("playType", MULTI_PK_TEAMS);
        link.addProperty("countDown", left);
        link.addProperty("pkRoomId", pk.seconds);
        link.addProperty("pkBaseInfo", base.toString());
        link.addProperty("actorLinkInfoList", users.toString());
        link.add("teamInfo", teams);
        JsonObject f = pkFrame(10022100);
        f.addProperty("roomUserMsg", pk.linkId);
        f.addProperty("homeownerMsg", "");
        f.addProperty("newVideoPk", link.toString());
        return f;
    }

    private void pushMultiPk(MultiPk pk, JsonObject frame) {
        for (long[] team : pk.teams) for (long roomId : team) pushPk(roomId, frame);
    }

    // multi PK link ---------------------------------------------------- the anchors' side (RoomMultiPKMatchManager,
    // PushRoomMultiPKManager on the push room's socket). An anchor invites a live anchor to link
    // (invitationLink: the invited room hears 10022103 {invitation: MultiPKInvitationMicInfo as a JSON
    // string}); the invited one answers (handleInvitationLink, isReceived 0 takes it, with the inviter's
    // id: the link's rooms hear its info 10022100 at status 1; a decline reaches the inviter's room as
    // 10022108 {noticeMsg}); a linked anchor sets the teams and opens the PK (openPk: the others hear
    // 10022101, MultiPKBeInvitationInfo; status 2); each answers (prepared, isPrepared 0 takes it: when
    // all did, the fight begins as beginMultiPk's; a refusal tells all 10022108); an anchor leaves (leave:
    // its room hears 10022105, the rest the info without it; a link of one ends); an anchor mutes a linked
    // one in its own room (mutedActor: its room hears 10022102 {mutedList}).

    /** A link of anchors before their fight: who is on it (the inviter first), whom each muted, the PK offered. */
    public static final class MultiLink {
        public final String linkId;
        public final List<Long> anchors = Collections.synchronizedList(new ArrayList<>());
        public final Map<Long, java.util.Set<Long>> muted = new ConcurrentHashMap<>();
        volatile long[][] offeredTeams;
        volatile int offeredMinutes;
        final java.util.Set<Long> prepared = ConcurrentHashMap.newKeySet();

        MultiLink(String linkId) {
            this.linkId = linkId;
        }
    }

    /** A PK play the operators offer an anchor in RoomHappyPKPop (gameId 4: the multi PK's invite pop). */
    public static final class PkGame {
        public final int gameId;
        public final String title, desc;

        public PkGame(int gameId, String title, String desc) {
            this.gameId = gameId;
            this.title = title;
            this.desc = desc;
        }
    }

    /** The PK plays on offer, in their order (none unless the operators add them). */
    public final List<PkGame> pkGames = Collections.synchronizedList(new ArrayList<>());

    /** The PK plays read whole as RoomPKGames: gameConfList [{gameId, title, desc, icon}], pathPrefix. */
    private JsonObject pkGameList() {
        JsonArray list = new JsonArray();
        synchronized (pkGames) {
            for (PkGame g : pkGames) {
                JsonObject o = new JsonObject();
                o.addProperty("gameId", g.gameId);
                o.addProperty("title", g.title);
                o.addProperty("desc", g.desc);
                o.addProperty("icon", "");
                list.add(o);
            }
        }
        JsonObject o = StandInServer.ok();
        o.add("gameConfList", list);
        o.addProperty("pathPrefix", "");
        return o;
    }

    /** The links before their fight, by link id. */
    public final Map<String, MultiLink> multiLinks = new ConcurrentHashMap<>();
    /** Link invitations waiting for their answer: the invited anchor -> the inviters. */
    public final Map<Long, java.util.Set<Long>> linkInvitations = new ConcurrentHashMap<>();
    static final int MULTI_LINK_LINKED = 1, MULTI_LINK_OFFERED = 2;
    /** How long an invitation's dialog counts down (plainest value). */
    static final int MULTI_LINK_ANSWER_SECONDS = 15;
    private final java.util.concurrent.atomic.AtomicInteger multiLinkIds = new java.util.concurrent.atomic.AtomicInteger();

    private MultiLink linkOf(long anchorId) {
        for (MultiLink l : multiLinks.values()) if (l.anchors.contains(anchorId)) return l;
        return null;
    }

    private boolean inMultiPk(long anchorId) {
        for (MultiPk pk : multiPks.values()) if (pk.status != 0) for (long[] t : pk.teams) for (long id : t) if (id == anchorId) return true;
        return false;
    }

    private JsonObject multiPkLink(String what, Map<String, String> p, Store.User u) {
        Store.Room mine = store.rooms.get(u.userId);
        MultiLink link = multiLinks.get(String.valueOf(p.get("linkId")));
        switch (what) {
            case "invitationLink": {
                long target = StandInServer.parseLong(p.get("targetActorId"));
                Store.Room room = store.rooms.get(target);
                MultiLink own = linkOf(u.userId);
                if (mine == null || !mine.live || inMultiPk(u.userId)) return StandInServer.rc("code", 1, "you are not live");
                if (room == null || !room.live || target == u.userId) return StandInServer.rc("code", 1, "the anchor is not live");
                if (linkOf(target) != null || inMultiPk(target)) return StandInServer.rc("code", 1, "the anchor is linked already");
                if (own != null && own.anchors.size() >= 6) return StandInServer.rc("code", 1, "the link is full");
                linkInvitations.computeIfAbsent(target, k -> ConcurrentHashMap.newKeySet()).add(u.userId);
                JsonObject invitation = new JsonObject();
                invitation.add("sendUser", linkUser(null, u.userId, 0, 0));
                invitation.addProperty("countDown", MULTI_LINK_ANSWER_SECONDS);
                JsonObject f = pkFrame(10022103);
                f.addProperty("invitation", invitation.toString());
                pushPk(target, f);
                return linkOk();
            }
            case "handleInvitationLink": {
                long inviter = StandInServer.parseLong(p.get("sendUserId"));
                java.util.Set<Long> from = linkInvitations.get(u.userId);
                if (from == null || !from.remove(inviter)) return StandInServer.rc("code", 1, "no such invitation");
                if (intParam(p, "isReceived", 1) != 0) {
                    pushPk(inviter, linkNotice(u.nickname + " declined the link"));
                    return linkOk();
                }
                Store.Room room = store.rooms.get(inviter);
                if (room == null || !room.live || mine == null || !mine.live || linkOf(u.userId) != null || inMultiPk(inviter)) {
                    return StandInServer.rc("code", 1, "the link is over");
                }
                MultiLink own = linkOf(inviter);
                if (own == null) {
                    own = new MultiLink("multilink" + multiLinkIds.incrementAndGet());
                    own.anchors.add(inviter);
                    multiLinks.put(own.linkId, own);
                }
                if (own.anchors.size() >= 6) return StandInServer.rc("code", 1, "the link is full");
                own.anchors.add(u.userId);
                pushLink(own, linkInfoFrame(own));
                return linkOk();
            }
            case "openPk": {
                if (link == null || !link.anchors.contains(u.userId)) return StandInServer.rc("code", 1, "no such link");
                if (intParam(p, "playType", 0) != MULTI_PK_TEAMS) return StandInServer.rc("code", 1, "no such play");
                long[] t1 = anchorIds(p.get("team1List")), t2 = anchorIds(p.get("team2List"));
                java.util.Set<Long> all = new java.util.HashSet<>();
                for (long[] t : new long[][]{t1, t2}) {
                    if (t.length == 0) return StandInServer.rc("code", 1, "a team is empty");
                    for (long id : t) if (!link.anchors.contains(id) || !all.add(id)) return StandInServer.rc("code", 1, "not on the link");
                }
                int minutes = intParam(p, "pkDuration", 0);
                link.offeredMinutes = minutes > 0 ? minutes : MULTI_PK_MINUTES[0];
                link.offeredTeams = new long[][]{t1, t2};
                link.prepared.clear();
                link.prepared.add(u.userId);
                JsonObject offer = pkFrame(10022101);
                offer.addProperty("linkId", link.linkId);
                offer.addProperty("playType", MULTI_PK_TEAMS);
                offer.addProperty("pkDuration", link.offeredMinutes);
                offer.addProperty("countDown", MULTI_LINK_ANSWER_SECONDS);
                JsonArray teams = new JsonArray();
                for (int t = 0; t < 2; t++) {
                    JsonObject team = new JsonObject();
                    team.addProperty("teamId", t + 1);
                    team.addProperty("totalPkValue", 0);
                    JsonArray members = new JsonArray();
                    for (int i = 0; i < link.offeredTeams[t].length; i++) members.add(linkUser(link, link.offeredTeams[t][i], t + 1, i));
                    team.add("teamMember", members);
                    teams.add(team);
                }
                offer.add("teamList", teams);
                for (long id : all) if (id != u.userId) pushPk(id, offer);
                pushLink(link, linkInfoFrame(link));
                return linkOk();
            }
            case "prepared": {
                long[][] teams = link == null ? null : link.offeredTeams;
                boolean offered = false;
                if (teams != null) for (long[] t : teams) for (long id : t) offered |= id == u.userId;
                if (!offered) return StandInServer.rc("code", 1, "no PK offered");
                if (intParam(p, "isPrepared", 1) != 0) {
                    link.offeredTeams = null;
                    pushLink(link, linkNotice(u.nickname + " declined the PK"));
                    pushLink(link, linkInfoFrame(link));
                    return linkOk();
                }
                link.prepared.add(u.userId);
                boolean ready = true;
                for (long[] t : teams) for (long id : t) ready &= link.prepared.contains(id);
                if (ready && multiLinks.remove(link.linkId, link)) beginMultiPk(link.linkId, teams[0], teams[1], link.offeredMinutes * 60);
                return linkOk();
            }
            case "leave": {
                if (link == null || !link.anchors.remove(u.userId)) return StandInServer.rc("code", 1, "no such link");
                link.muted.remove(u.userId);
                link.offeredTeams = null;
                JsonObject end = pkFrame(10022105);
                end.addProperty("linkId", link.linkId);
                pushPk(u.userId, end);
                if (link.anchors.size() < 2) {
                    multiLinks.remove(link.linkId);
                    pushLink(link, end);
                } else {
                    pushLink(link, linkInfoFrame(link));
                }
                return linkOk();
            }
            case "mutedActor": { // on the link, or in its fight (where the seats show their volume toggles)
                long target = StandInServer.parseLong(p.get("target"));
                MultiPk pk = link == null ? multiPks.get(String.valueOf(p.get("linkId"))) : null;
                List<Long> on = new ArrayList<>();
                if (link != null) on.addAll(link.anchors);
                else if (pk != null && pk.status != 0) for (long[] t : pk.teams) for (long id : t) on.add(id);
                if (!on.contains(u.userId) || !on.contains(target) || target == u.userId) {
                    return StandInServer.rc("code", 1, "not on the link");
                }
                java.util.Set<Long> muted = (link != null ? link.muted : pk.muted).computeIfAbsent(u.userId, k -> ConcurrentHashMap.newKeySet());
                if (intParam(p, "isMuted", 0) == 1) muted.add(target); else muted.remove(target);
                JsonObject f = pkFrame(10022102);
                JsonArray ids = new JsonArray();
                for (long id : muted) ids.add(id);
                f.add("mutedList", ids);
                pushPk(u.userId, f);
                return linkOk();
            }
            default:
                return null;
        }
    }

    private static JsonObject linkOk() {
        JsonObject o = StandInServer.rc("code", 0, null);
        o.addProperty("data", true);
        return o;
    }

    private static JsonObject linkNotice(String text) {
        JsonObject f = pkFrame(10022108);
        f.addProperty("noticeMsg", text);
        return f;
    }

    private static long[] anchorIds(String list) {
        if (list == null || list.trim().isEmpty()) return new long[0];
        String[] parts = list.split(",");
        long[] ids = new long[parts.length];
        for (int i = 0; i < parts.length; i++) ids[i] = StandInServer.parseLong(parts[i].trim());
        return ids;
    }

    /** A linked anchor in MultiPKUserInfo's keys, with whom it muted. */
    private JsonObject linkUser(MultiLink link, long userId, int teamId, int index) {
        Store.User u = store.users.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("linkId", link == null ? "" : link.linkId);
        o.addProperty("pkValue", 0);
        o.addProperty("portrait", "");
        o.addProperty("teamId", teamId);
        o.addProperty("index", index);
        o.addProperty("gender", 0);
        JsonArray muted = new JsonArray();
        if (link != null) for (long id : link.muted.getOrDefault(userId, Collections.emptySet())) muted.add(id);
        o.add("muteList", muted);
        return o;
    }

    /** The link's info (10022100) as MultiPKInfoParser reads it: status 1 linked, 2 with a PK offered; no teams yet. */
    private JsonObject linkInfoFrame(MultiLink link) {
        JsonObject base = new JsonObject();
        base.addProperty("countDown", 0);
        base.addProperty("pkDurationSecond", 0);
        base.addProperty("linkId", link.linkId);
        base.addProperty("pkSoundEngine", 0);
        base.addProperty("templateId", MULTI_PK_TEMPLATE);
        JsonArray users = new JsonArray();
        List<Long> anchors = new ArrayList<>(link.anchors);
        for (int i = 0; i < anchors.size(); i++) users.add(linkUser(link, anchors.get(i), 0, i));
        JsonObject info = new JsonObject();
        info.addProperty("linkId", link.linkId);
        info.addProperty("status", link.offeredTeams == null ? MULTI_LINK_LINKED : MULTI_LINK_OFFERED);
        info.addProperty("playType", MULTI_PK_TEAMS);
        info.addProperty("countDown", 0);
        info.addProperty("pkRoomId", anchors.isEmpty() ? 0 : anchors.get(0)); // the host's room (the inviter's): its anchor sets the teams
        info.addProperty("pkBaseInfo", base.toString());
        info.addProperty("actorLinkInfoList", users.toString());
        info.add("teamInfo", new JsonArray());
        JsonObject f = pkFrame(10022100);
        f.addProperty("roomUserMsg", "");
        f.addProperty("homeownerMsg", link.offeredTeams == null ? "" : "A PK of " + link.offeredMinutes + " minutes is offered: waiting for all to accept");
        f.addProperty("newVideoPk", info.toString());
        return f;
    }

    private void pushLink(MultiLink link, JsonObject frame) {
        for (long roomId : new ArrayList<>(link.anchors)) pushPk(roomId, frame);
    }

    /**
     * FuncTag 10003021 (GetUserFollowListReq, PushInviteListPop: the anchor picks whom to invite to a
     * PK): a page (pageIndex from 1, countPerPage) of the live anchors the caller follows, read whole as
     * UserFollows (roomList, followsCount: all of them).
     */
    private JsonObject followedLiveAnchors(JsonObject p, Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        List<Store.Room> live = new ArrayList<>();
        for (Store.Room r : store.liveRooms()) if (r.actorId != me.userId && me.follows.contains(r.actorId)) live.add(r);
        int size = Math.max(1, StandInServer.intOf(p, "countPerPage", 20)), index = Math.max(1, StandInServer.intOf(p, "pageIndex", 1));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(live.size(), index * size); i++) {
            Store.User a = store.users.get(live.get(i).actorId);
            JsonObject o = new JsonObject();
            o.addProperty("userId", live.get(i).actorId);
            o.addProperty("nickname", a == null ? "" : a.nickname);
            o.addProperty("gender", 0);
            o.addProperty("portrait_path_128", "");
            list.add(o);
        }
        JsonObject o = StandInServer.ok();
        o.add("roomList", list);
        o.addProperty("followsCount", live.size());
        return o;
    }

    // expression rain ---------------------------------------- the operators' rains
    /** An expression rain the operators set up: a chat line holding one of its keywords starts it in the room. */
    public static final class Rain {
        public final String keywords;
        public final long startTime;
        public final long endTime;
        public final List<String> images;

        Rain(String keywords, long startTime, long endTime, List<String> images) {
            this.keywords = keywords;
            this.startTime = startTime;
            this.endTime = endTime;
            this.images = images;
        }
    }

    /** The rains set up, in order. */
    public final List<Rain> rains = Collections.synchronizedList(new ArrayList<>());

    /** The operators set up a rain: keywords (comma list), its time window (epoch ms) and the images that fall. */
    public Rain addRain(String keywords, long startTime, long endTime, String... images) {
        Rain r = new Rain(keywords, startTime, endTime, java.util.Arrays.asList(images));
        rains.add(r);
        return r;
    }

    /** GetFlutterConfigReq (50002012): the rains in FlutterParser's keys. */
    private JsonObject rainConfig() {
        JsonArray list = new JsonArray();
        synchronized (rains) {
            for (Rain r : rains) {
                JsonObject o = new JsonObject();
                o.addProperty("keyword", r.keywords);
                o.addProperty("startTime", r.startTime);
                o.addProperty("endTime", r.endTime);
                JsonArray images = new JsonArray();
                r.images.forEach(images::add);
                o.addProperty("emoticonURL", images.toString());
                list.add(o);
            }
        }
        JsonObject o = StandInServer.ok();
        o.addProperty("emoticonList", list.toString());
        return o;
    }

    // ---------------------------------------------------------------- the newbie tasks
    // NewbieTaskManger loads a newcomer's tasks for each room (1 send a gift, 2 chat, 3 follow), and
    // reports each the user did; a task is finished once.

    /** The newbie task ids, in the client's order. */
    static final int[] NEWBIE_TASKS = {1, 2, 3};
    /** The gift a finished newbie task gives (one), or 0 for none. */
    public volatile int newbieTaskGiftId;
    /** User id -> the newbie task ids finished, in order. */
    public final Map<Long, List<Integer>> newbieTasksDone = new ConcurrentHashMap<>();

    private JsonObject newbieTasks(Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        JsonObject o = StandInServer.ok();
        JsonArray list = new JsonArray();
        if (isNewcomer(me)) {
            List<Integer> done = newbieTasksDone.getOrDefault(me.userId, Collections.emptyList());
            for (int id : NEWBIE_TASKS) {
                JsonObject t = new JsonObject();
                t.addProperty("newUserTaskId", id);
                t.addProperty("state", done.contains(id) ? 1 : 0);
                list.add(t);
            }
        }
        o.add("newUserTasks", list);
        return o;
    }

    private synchronized JsonObject finishNewbieTask(Store.User me, int taskId) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        if (!isNewcomer(me)) return StandInServer.rc("TagCode", 1, "not a newcomer");
        boolean known = false;
        for (int id : NEWBIE_TASKS) known |= id == taskId;
        if (!known) return StandInServer.rc("TagCode", 2, "no such task");
        List<Integer> done = newbieTasksDone.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>()));
        if (done.contains(taskId)) return StandInServer.rc("TagCode", 3, "the task is finished already");
        done.add(taskId);
        JsonObject o = StandInServer.ok();
        JsonArray gifts = new JsonArray();
        if (newbieTaskGiftId > 0) {
            JsonObject g = new JsonObject();
            g.addProperty("giftId", newbieTaskGiftId);
            g.addProperty("count", 1);
            gifts.add(g);
        }
        o.add("gifts", gifts);
        return o;
    }

    // ---------------------------------------------------------------- the new user's watch awards
    // RoomNewUserGiftManager asks getNewUserWatchAward (roomSource) once a room's info is in; each award
    // not received (status 0) is offered by the client after its watchTime (seconds) in the room, and
    // receiveWatchAward (watchTime, roomSource) hands it over once (status 2). The watch time itself is
    // counted by the client's timer, not here.

    /** The watch awards of a newcomer, in order: watchTime (s), type (1 a gift, 2 days of a prop), propId, count or days, name. */
    static final Object[][] WATCH_AWARDS = {{60L, 1, 40001, 1, "Watch rose"}, {300L, 2, 40002, 3, "Newcomer badge"}};
    /** Newcomer's user id -> the watch times of the awards received, in order. */
    public final Map<Long, List<Long>> watchAwardsReceived = new ConcurrentHashMap<>();

    /** One award in NewUserWatchInfo's keys, status 2 when received, else 0. */
    private JsonObject watchAwardJson(Object[] a, boolean received) {
        JsonObject award = new JsonObject();
        int type = (Integer) a[1];
        award.addProperty("type", type);
        award.addProperty("propId", (Integer) a[2]);
        award.addProperty(type == 2 ? "days" : "count", (Integer) a[3]);
        award.addProperty("propName", (String) a[4]);
        award.addProperty("propIcon", "");
        award.addProperty("desc", "Watch " + a[0] + " seconds for " + a[4]);
        JsonArray awards = new JsonArray();
        awards.add(award);
        JsonObject o = new JsonObject();
        o.addProperty("watchTime", (Long) a[0]);
        o.addProperty("status", received ? 2 : 0);
        o.add("awardList", awards);
        o.addProperty("tips", "A newcomer's award");
        return o;
    }

    /** GetNewUserWatchAwardReq: the newcomer's watch awards (an empty list for anyone else). */
    private synchronized JsonObject watchAwards(Store.User me) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        JsonArray list = new JsonArray();
        List<Long> got = watchAwardsReceived.getOrDefault(me.userId, Collections.emptyList());
        if (isNewcomer(me)) for (Object[] a : WATCH_AWARDS) list.add(watchAwardJson(a, got.contains((Long) a[0])));
        JsonObject o = StandInServer.rc("code", 0, null);
        o.add("data", list);
        return o;
    }

    /** ReceiveNewUserWatchAwardReq (watchTime, roomSource): the award of that watch time, once. */
    private synchronized JsonObject receiveWatchAward(Map<String, String> params, Store.User me) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        if (!isNewcomer(me)) return StandInServer.rc("code", 1, "not a new user");
        long watchTime = StandInServer.parseLong(params.get("watchTime"));
        for (Object[] a : WATCH_AWARDS) {
            if ((Long) a[0] != watchTime) continue;
            List<Long> got = watchAwardsReceived.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>()));
            if (got.contains(watchTime)) return StandInServer.rc("code", 3, "the award is received already");
            got.add(watchTime);
            JsonObject o = StandInServer.rc("code", 0, null);
            o.add("data", watchAwardJson(a, true));
            return o;
        }
        return StandInServer.rc("code", 2, "no such award");
    }

    // ---------------------------------------------------------------- the room's plays

    /** Song tickets given, in order: {actorId, userId, time}. */
    public final List<long[]> songTicketsGiven = Collections.synchronizedList(new ArrayList<>());
    /** Stock gifts whose red mark the user cleared: userId -> gift ids (the stand-in keeps no stock). */
    public final Map<Long, java.util.Set<Integer>> stockSeen = new ConcurrentHashMap<>();
    /** One-money gift bag orders made (order id -> userId); nothing pays them. */
    public final Map<String, Long> giftBagOrders = new ConcurrentHashMap<>();
    /** Anchors waiting for a multi PK match, in order. */
    public final List<Long> multiPkMatching = Collections.synchronizedList(new ArrayList<>());

    /** A party room (roomSource 29 or 40), whose hour rank is the party rank. */
    private static boolean partyRoom(Store.Room r) {
        return r != null && (r.roomSource == 29 || r.roomSource == 40);
    }

    /** The caller by token, else by the userId sent (requests with NormalParam.USER_ID only). */
    private Store.User caller(Map<String, String> p, Store.User me) {
        return me != null ? me : store.users.get(StandInServer.parseLong(p.get("userId")));
    }

    private JsonObject roomPlays(String path, Map<String, String> p, Store.User me) {
        switch (path) {
            // gift panel: a gift's activity banner (RoomGiftBannerInfoReq); the stand-in runs no gift activities
            case "/gift/gift/giftActivity":
                return StandInServer.rc("code", 0, null);
            // gift panel: the visitor's stock gifts (GetVisitorStockGiftListReq); the stand-in keeps no stock
            case "/gift/storehouse/list": {
                JsonObject o = StandInServer.ok();
                o.add("storehouseGiftDTOList", new JsonArray());
                return o;
            }
            case "/gift/storehouse/remove": { // CleanStockGiftRedIconReq: giftIds whose new mark is cleared
                Store.User u = caller(p, me);
                if (u == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                java.util.Set<Integer> seen = stockSeen.computeIfAbsent(u.userId, k -> ConcurrentHashMap.newKeySet());
                for (String id : String.valueOf(p.get("giftIds")).replaceAll("[\\[\\]\\s]", "").split(",")) {
                    if (!id.isEmpty()) seen.add((int) StandInServer.parseLong(id));
                }
                return StandInServer.ok();
            }
            // nobility offers (GetNobilityInfoReq): the stand-in sells none (ProfileApi.Nobility)
            case "/nobility/getNobilityInfo":
                return StandInServer.rc("code", 1, "this nobility is not on sale");
            // party rooms' hour rank (HourRankPop, RunwayManager, RankRuler)
            case "/rankingstats/getPartyList": // slotType (RankRuler): 1 this hour, 2 today, 3 this week
                return partyRank(false, intParam(p, "slotType", 1), intParam(p, "count", 20));
            case "/rankingstats/getPartyRichList": // slotType: 1 today, 2 this week
                return partyRank(true, intParam(p, "slotType", 1), intParam(p, "count", 20));
            case "/rankingstats/getPartyRoomRank":
                return partyRoomRank(StandInServer.parseLong(p.get("roomId")));
            // song requests (MeshowSongManager, RoomMeshowSongPop, RoomSongRankPop, RoomSongPerformancePop)
            case "/sortlive/sortlive/checkRight": { // CheckRightReq: an anchor (a room's owner) may take part
                Store.User u = caller(p, me);
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", u != null && store.rooms.values().stream().anyMatch(r -> r.actorId == u.userId));
                return o;
            }
            case "/sortlive/sortlive/sortedLiveList": { // SortedLiveListReq: the songs performed now
                JsonArray list = new JsonArray();
                for (Song s : songs.values()) if (s.leftTime() > 0) list.add(songPerformJson(s));
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", list);
                return o;
            }
            case "/sortlive/sortlive/waitingRobList": { // WaitingRobListReq: rounds open to take; the stand-in opens none
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", new JsonArray());
                return o;
            }
            case "/sortlive/sortlive/robLive": // RobLiveReq: sortLiveId of an open round; none is open
                return StandInServer.rc("code", 40001001, "the round is over");
            case "/sortlive/sortlive/pageMyPerformDTO": { // PageMyPerformDTOReq: the caller's performances, latest first
                Store.User u = caller(p, me);
                if (u == null) return StandInServer.rc("code", 30001005, "login invalid");
                List<Song> mine = new ArrayList<>();
                synchronized (performances) {
                    for (Song s : performances) {
                        Store.Room r = store.rooms.get(s.roomId);
                        if (r != null && r.actorId == u.userId) mine.add(0, s);
                    }
                }
                JsonArray items = new JsonArray();
                for (Song s : page(mine, intParam(p, "pageIndex", 1), intParam(p, "pageSize", 20))) items.add(songPerformJson(s));
                JsonObject d = new JsonObject();
                d.add("items", items);
                return StandInServer.data(d);
            }
            case "/sortlive/sortlive/pageSortLiveRank": { // PageSortLiveRankReq: anchors by tickets (type 0 this week, 1 two weeks, 2 all)
                List<long[]> ranked = songRank(intParam(p, "type", 0));
                JsonArray items = new JsonArray();
                int from = (Math.max(1, intParam(p, "pageIndex", 1)) - 1) * Math.max(1, intParam(p, "pageSize", 20));
                for (int i = from; i < Math.min(ranked.size(), from + Math.max(1, intParam(p, "pageSize", 20))); i++) {
                    items.add(songRankJson(ranked.get(i)[0], ranked.get(i)[1], i + 1));
                }
                JsonObject d = new JsonObject();
                d.add("items", items);
                return StandInServer.data(d);
            }
            case "/sortlive/sortlive/actorSortLiveRankDetail": { // ActorSortLiveRankDetailReq: actorId, type
                long actorId = StandInServer.parseLong(p.get("actorId"));
                if (!store.users.containsKey(actorId)) return StandInServer.rc("code", 10001002, "unknown user");
                List<long[]> ranked = songRank(intParam(p, "type", 0));
                long score = 0;
                int at = 0;
                for (int i = 0; i < ranked.size(); i++) if (ranked.get(i)[0] == actorId) { score = ranked.get(i)[1]; at = i + 1; }
                return StandInServer.data(songRankJson(actorId, score, at));
            }
            // gift wall: a gift's senders (GiftWallPowerControl) and the anchor's helpers (GiftWallRewardControl)
            case "/actorApi/giftWall/getActorGiftCountApiRank":
                return giftWallRank(StandInServer.parseLong(p.get("actorId")), intParam(p, "giftId", 0), caller(p, me));
            case "/actorApi/giftWall/getUserHelpActorPointRank":
                return giftWallRank(StandInServer.parseLong(p.get("actorId")), 0, caller(p, me));
            case "/actorApi/giftWall/getActorCollectionAward": // GetActorGiftWallRewardReq: uuid of an award the caller's own wall reached
                return claimGiftWallAward(me, p.get("uuid"));
            // lucky play invitations to the anchor (RoomPushLuckyPlayManager, RoomLuckyPlayGiftDialog): the
            // stand-in holds none (the viewer's invitation pop RoomLuckyPlayPop is opened by nothing)
            case "/actorApi/luckChallenge/getInvitationList": {
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", new JsonArray());
                return o;
            }
            case "/actorApi/luckChallenge/handleInvitation": // gameId, operationType
                return StandInServer.rc("code", 1, "no such invitation");
            // PK: the winners' contributors (the season's PKs the anchor won), happy PK, the day's PKs
            case "/pk/winningContributionList":
                return winningContributions(StandInServer.parseLong(p.get("actorId")), intParam(p, "seasonType", 1));
            case "/pk/getHappyLiveInfo": { // IsOpenHappyLiveReq: the stand-in runs no happy PK; nothing disables its PK plays (pkGames)
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("openHappyLive", false);
                o.addProperty("happyLiveDisable", false);
                return o;
            }
            case "/pk/userDayRankingPk": { // GetPKLastTimesReq: the caller's ladder PKs; the stand-in does not cap them (totalTimes -1: unlimited)
                Store.User u = caller(p, me);
                Ladder l = u == null ? null : ladder.get(u.userId);
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("totalTimes", -1);
                o.addProperty("rankingPKTimes", l == null ? 0 : l.matches);
                return o;
            }
            // platform bonuses (GetPlatformBonusList): the delayed red packets not open yet, soonest first
            case "/redEnvelopNew/getPlatformList":
                return platformBonuses(intParam(p, "count", 5));
            // K-money: the user's coins (GetKMoneyBalanceReq) and an exchange of coins (ExchangeReq, RoomGoldExchangePop)
            case "/fruitApi/kMoney/getKMoneyBalance": {
                Store.User u = caller(p, me);
                if (u == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject d = new JsonObject();
                d.addProperty("kcoin", String.valueOf(MoneyApi.of(store).balance(u.userId)));
                return StandInServer.data(d);
            }
            case "/fruitApi/kMoney/exchange": { // showMoney: coins turned into gold, one for one
                Store.User u = caller(p, me);
                if (u == null) return StandInServer.rc("code", 30001005, "login invalid");
                long amount = StandInServer.parseLong(p.get("showMoney"));
                MoneyApi money = MoneyApi.of(store);
                if (amount <= 0) return StandInServer.rc("code", 1, "no amount");
                if (!money.spend(u.userId, amount)) return StandInServer.rc("code", 30001007, "not enough money");
                FeedApi.of(store).changeGold(u.userId, amount);
                JsonObject d = new JsonObject();
                d.addProperty("userId", u.userId);
                d.addProperty("showMoney", money.balance(u.userId));
                return StandInServer.data(d);
            }
            // the game hall's match (MatchSudGameReq): no game room of that type is open
            case "/game/hall/match": {
                JsonObject d = new JsonObject();
                d.addProperty("existGame", 0);
                d.addProperty("gameRoomJumpUrl", "");
                return StandInServer.data(d);
            }
            // a room's interactive games (DateSongInteractivePlayPop): the stand-in sets up none, so none is consumed
            case "/room-interaction-api/template/game/listGames": {
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", new JsonArray());
                return o;
            }
            case "/room-interaction-api/template/game/consume":
                return StandInServer.rc("code", 1001, "no such game");
            default:
                break;
        }
        // the one-money gift bag: the stand-in offers no package; an order is made but never paid
        if (path.startsWith("/rechargeApi/preferentialGiftBag/")) return giftBag(path.substring(path.lastIndexOf('/') + 1), p, me);
        // multi PK (RoomMultiPKMatchManager, MultiPKMatchInvitePop, MultiPKMicPop)
        if (path.startsWith("/pkApi/newVideoPk/")) return multiPkMatch(path.substring(path.lastIndexOf('/') + 1), p, me);
        return null;
    }

    private static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int size = Math.max(1, pageSize), from = (Math.max(1, pageIndex) - 1) * size;
        return from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** The party rooms of the slot's period, by the gifts their anchors got (or the senders, rich), in RoomParser's keys. */
    private JsonObject partyRank(boolean rich, int slotType, int count) {
        JsonObject page = rich ? ProfileApi.of(store).rankPage(1, slotType == 2 ? 1 : 0, 0)
                : slotType == 1 ? ProfileApi.of(store).rankPage(12, 0, 0) : ProfileApi.of(store).rankPage(0, slotType == 3 ? 1 : 0, 0);
        JsonArray list = new JsonArray();
        for (com.google.gson.JsonElement e : page.getAsJsonArray("roomList")) {
            if (count > 0 && list.size() >= count) break;
            long userId = e.getAsJsonObject().get("userId").getAsLong();
            boolean party = false;
            for (ProfileApi.GiftSent g : ProfileApi.of(store).giftsSent()) {
                if ((rich ? g.sender : g.receiver) == userId && partyRoom(store.rooms.get(g.roomId))) party = true;
            }
            if (party) list.add(e);
        }
        page.add("roomList", list);
        page.addProperty("roomTotal", list.size());
        return StandInServer.merge(StandInServer.ok(), page);
    }

    /** A party room's place in the party rank: position 0 while it got no gift this hour. */
    private JsonObject partyRoomRank(long roomId) {
        Store.Room room = store.rooms.get(roomId);
        if (room == null) return StandInServer.rc("TagCode", 10001002, "no such room");
        JsonArray list = partyRank(false, 1, 0).getAsJsonArray("roomList");
        JsonObject o = StandInServer.ok();
        o.addProperty("roomId", room.actorId);
        for (int i = 0; i < list.size(); i++) {
            JsonObject r = list.get(i).getAsJsonObject();
            if (r.get("userId").getAsLong() != room.actorId) continue;
            o.addProperty("score", r.get("amount").getAsLong());
            o.addProperty("position", i + 1);
            if (i > 0) {
                o.addProperty("preRoomId", list.get(i - 1).getAsJsonObject().get("userId").getAsLong());
                o.addProperty("preScore", list.get(i - 1).getAsJsonObject().get("amount").getAsLong());
                o.addProperty("prePosition", i);
            }
        }
        o.addProperty("timeLeft", Math.max(0, ProfileApi.period(12, 0, System.currentTimeMillis())[0] + 3_600_000L - System.currentTimeMillis()));
        return o;
    }

    /** A performance in the keys of SongPerformItemInfo (state 1 while it runs, 2 after). */
    private JsonObject songPerformJson(Song s) {
        Store.Room r = store.rooms.get(s.roomId);
        Store.User u = r == null ? null : store.users.get(r.actorId);
        JsonObject o = new JsonObject();
        o.addProperty("startTime", s.startTime);
        o.addProperty("endTime", s.startTime + s.totalTime);
        o.addProperty("song", s.name);
        o.addProperty("state", s.leftTime() > 0 ? 1 : 2);
        o.addProperty("endorsementTicket", s.ticket);
        o.addProperty("totalScore", s.ticket);
        o.addProperty("actorId", r == null ? 0 : r.actorId);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("portrait", "");
        o.addProperty("liveType", r != null && r.live ? 1 : 0);
        o.addProperty("roomsource", r == null ? 0 : r.roomSource);
        return o;
    }

    /** Anchors by the song tickets they got in the period (type 0 this week, 1 the last two weeks, 2 all): {actorId, tickets}. */
    private List<long[]> songRank(int type) {
        java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        long from = type == 2 ? 0 : monday.minusWeeks(type == 1 ? 1 : 0).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<Long, Long> tickets = new java.util.HashMap<>();
        synchronized (songTicketsGiven) {
            for (long[] t : songTicketsGiven) if (t[2] >= from) tickets.merge(t[0], 1L, Long::sum);
        }
        List<long[]> ranked = new ArrayList<>();
        for (Map.Entry<Long, Long> e : tickets.entrySet()) ranked.add(new long[]{e.getKey(), e.getValue()});
        ranked.sort((a, b) -> a[1] != b[1] ? Long.compare(b[1], a[1]) : Long.compare(a[0], b[0]));
        return ranked;
    }

    /** An anchor's row of the song rank in the keys of SongRankItemInfo, with the songs that got its tickets. */
    private JsonObject songRankJson(long actorId, long score, int ranking) {
        Store.User u = store.users.get(actorId);
        JsonObject o = new JsonObject();
        o.addProperty("actorId", actorId);
        o.addProperty("ranking", ranking);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("portrait", "");
        o.addProperty("score", score);
        o.addProperty("totalScore", score);
        o.addProperty("updateTime", System.currentTimeMillis());
        JsonArray detail = new JsonArray();
        synchronized (performances) {
            for (Song s : performances) {
                Store.Room r = store.rooms.get(s.roomId);
                if (r == null || r.actorId != actorId || s.ticket == 0) continue;
                JsonObject d = new JsonObject();
                d.addProperty("song", s.name);
                d.addProperty("score", s.ticket);
                detail.add(d);
            }
        }
        o.add("sortLiveRankDetailDTOList", detail);
        return o;
    }

    /**
     * The senders of one gift to the anchor (giftId > 0: its count) or of all gifts (giftId 0: the
     * wall's points, one each), most first, with the caller's own place (GiftWallPowerRankInfo,
     * GiftWallUserRewardPowerInfo; topAwardInfo empty: the wall gives no awards).
     */
    private JsonObject giftWallRank(long actorId, int giftId, Store.User me) {
        if (!store.users.containsKey(actorId)) return StandInServer.rc("code", 10001002, "unknown user");
        Map<Long, Long> bySender = new java.util.HashMap<>();
        for (ProfileApi.GiftSent g : ProfileApi.of(store).giftsSent()) {
            if (g.receiver == actorId && (giftId == 0 || g.giftId == giftId)) bySender.merge(g.sender, g.count * (giftId == 0 ? GIFT_WALL_POINTS_EACH : 1), Long::sum);
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(bySender.entrySet());
        ranked.sort((a, b) -> !a.getValue().equals(b.getValue()) ? Long.compare(b.getValue(), a.getValue()) : Long.compare(a.getKey(), b.getKey()));
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : ranked) list.add(giftWallUser(e.getKey(), e.getValue()));
        JsonObject d = me == null ? new JsonObject() : giftWallUser(me.userId, bySender.getOrDefault(me.userId, 0L));
        int at = 0;
        for (int i = 0; i < ranked.size(); i++) if (me != null && ranked.get(i).getKey() == me.userId) at = i + 1;
        d.addProperty("ranking", at);
        d.add("rankList", list);
        if (giftId == 0) d.add("topAwardInfo", new JsonArray());
        return StandInServer.data(d);
    }

    private JsonObject giftWallUser(long userId, long score) {
        Store.User u = store.users.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("portrait", "");
        o.addProperty("rankScore", score);
        return o;
    }

    /** The delayed red packets of all rooms not open yet, in the keys of PlatformBonusBean, soonest first. */
    private JsonObject platformBonuses(int count) {
        long now = System.currentTimeMillis();
        List<DelayedRedPacket> pending = new ArrayList<>();
        synchronized (delayedRedPackets) {
            for (DelayedRedPacket d : delayedRedPackets) if (d.openTime > now) pending.add(d);
        }
        pending.sort((a, b) -> Long.compare(a.openTime, b.openTime));
        JsonArray list = new JsonArray();
        for (DelayedRedPacket d : pending.subList(0, Math.min(pending.size(), Math.max(1, count)))) {
            Store.User sender = store.users.get(d.senderId);
            Store.Room room = store.rooms.get(d.roomId);
            JsonObject b = new JsonObject();
            b.addProperty("pathPrefix", "");
            b.addProperty("portrait_path_original", "");
            b.addProperty("nickName", sender != null ? sender.nickname : "");
            b.addProperty("amount", d.amount);
            b.addProperty("openTime", d.openTime);
            b.addProperty("roomId", d.roomId);
            b.addProperty("roomSource", room != null ? room.roomSource : 0);
            b.addProperty("screenType", room != null ? room.screenType : 1);
            list.add(b);
        }
        JsonObject o = StandInServer.rc("code", 0, null);
        o.add("list", list);
        o.addProperty("systemTime", now);
        return o;
    }

    /** The one-money gift bag (GetMoneyGiftBasicInfoReq and the OneMoneyGIftPop's requests). */
    private JsonObject giftBag(String what, Map<String, String> p, Store.User me) {
        Store.User u = caller(p, me);
        JsonObject o = StandInServer.rc("code", 0, null);
        switch (what) {
            case "getSurprisePackageByUser": // no package is offered
            case "getNextGradeConf": {
                JsonObject d = new JsonObject();
                d.addProperty("isHave", false);
                o.add("data", d);
                return o;
            }
            case "getPackageConf": // the packages offered: none
            case "getLotteryRecord": // the packages bought: none (nothing is paid)
            case "getRechargeResult": // an order's result: unpaid, so nothing given
                o.add("data", new JsonArray());
                return o;
            case "getOrderId": {
                if (u == null) return StandInServer.rc("code", 30001005, "login invalid");
                String id = "bag-" + u.userId + "-" + (giftBagOrders.size() + 1);
                giftBagOrders.put(id, u.userId);
                o.addProperty("data", id);
                return o;
            }
            default:
                return null;
        }
    }

    /** The multi PK's plays, what MultiPKMicPop offers (plainest: one play, the durations the stand-in's PK takes, in minutes). */
    static final int[] MULTI_PK_MINUTES = {5, 10};

    /**
     * Multi PK matching (the anchor's side): the live anchors to invite (followed ones, or all
     * others), the plays, and the match queue (start: a second asker is linked with the first one
     * waiting; cancel: it leaves the queue); the link's steps are multiPkLink's.
     */
    private JsonObject multiPkMatch(String what, Map<String, String> p, Store.User me) {
        Store.User u = caller(p, me);
        // the recommended anchors (all live ones) and the link's plays are asked without the caller
        // (MultiPKGetRecommendActorsReq, MultiPKPlayListReq send no user)
        if (u == null && !what.equals("getRecommendActors") && !what.equals("playList")) return StandInServer.rc("code", 30001005, "login invalid");
        JsonObject o = StandInServer.rc("code", 0, null);
        switch (what) {
            case "getFollowActors":
            case "getRecommendActors": {
                boolean followed = what.equals("getFollowActors");
                List<Store.Room> live = new ArrayList<>();
                for (Store.Room r : store.liveRooms()) if (u == null || r.actorId != u.userId && (!followed || u.follows.contains(r.actorId))) live.add(r);
                int offset = Math.max(0, intParam(p, "offset", 0)), size = Math.max(1, intParam(p, "pageSize", 20));
                JsonArray list = new JsonArray();
                for (int i = offset; i < Math.min(live.size(), offset + size); i++) {
                    Store.Room r = live.get(i);
                    JsonObject node = store.roomJson(r); // read by Gson into RoomNode: its name is nickName
                    node.addProperty("nickName", node.get("nickname").getAsString());
                    node.addProperty("roomName", r.title);
                    list.add(node);
                }
                JsonObject d = new JsonObject();
                d.addProperty("offset", offset + list.size());
                d.add("actorList", list);
                o.add("data", d);
                return o;
            }
            case "playList": {
                JsonObject play = new JsonObject();
                play.addProperty("playType", 1);
                play.addProperty("playName", "PK");
                JsonArray times = new JsonArray();
                for (int m : MULTI_PK_MINUTES) times.add(m);
                play.add("times", times);
                play.addProperty("defaultTime", MULTI_PK_MINUTES[0]);
                JsonArray plays = new JsonArray();
                plays.add(play);
                JsonObject d = new JsonObject();
                d.addProperty("noticeContent", "");
                d.add("playList", plays);
                o.add("data", d);
                return o;
            }
            case "startMatch": { // the first waiting live anchor who is free is paired with the asker, linked as an accepted invite
                Store.Room mine = store.rooms.get(u.userId);
                if (mine == null || !mine.live || linkOf(u.userId) != null || inMultiPk(u.userId)) return StandInServer.rc("code", 1, "you are not live");
                MultiLink paired = null;
                synchronized (multiPkMatching) {
                    for (Long id : new ArrayList<>(multiPkMatching)) {
                        Store.Room room = store.rooms.get(id);
                        if (id == u.userId || room == null || !room.live || linkOf(id) != null || inMultiPk(id)) continue;
                        multiPkMatching.remove(id);
                        multiPkMatching.remove(u.userId);
                        paired = new MultiLink("multilink" + multiLinkIds.incrementAndGet());
                        paired.anchors.add(id);
                        paired.anchors.add(u.userId);
                        multiLinks.put(paired.linkId, paired);
                        break;
                    }
                    if (paired == null && !multiPkMatching.contains(u.userId)) multiPkMatching.add(u.userId);
                }
                if (paired != null) pushLink(paired, linkInfoFrame(paired));
                o.addProperty("data", true);
                return o;
            }
            case "cancelMatch":
                o.addProperty("data", multiPkMatching.remove(u.userId));
                return o;
            default:
                return multiPkLink(what, p, u);
        }
    }

    // ---------------------------------------------------------------- the rich level-up red envelope
    // A user rises a rich level in a room (the server's event, levelUp): the room sees his card (10010873); he may
    // put coins of his own in (52010902, taken from his balance; the room sees the new sum by 10010874); when the
    // time is up the sum is shared evenly among the room's other members (the first takes what is left over),
    // paid into their coins, each (and the riser) told by IM from the notice account (pushMsgType UserLevelUpdateRedEvelope,
    // the result dialog); 51010903 lists the shares.

    /** A level-up envelope: its id is the userLevelHistId the app sends back. */
    public static final class LevelUpEnvelope {
        public final long id;
        public final long userId;
        public final long roomId;
        public final int userLevel;
        public final long endTime;
        public volatile long showMoney;
        public volatile boolean shared;
        /** The shares when the time was up: user id and amount, in order. */
        public final List<long[]> shares = Collections.synchronizedList(new ArrayList<>());

        LevelUpEnvelope(long id, long userId, long roomId, int userLevel, long endTime) {
            this.id = id;
            this.userId = userId;
            this.roomId = roomId;
            this.userLevel = userLevel;
            this.endTime = endTime;
        }
    }

    public final Map<Long, LevelUpEnvelope> levelUpEnvelopes = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicLong nextLevelUpId = new java.util.concurrent.atomic.AtomicLong(1);
    /** The refusal when the risen user is short of coins (the request type and a suffix, as ChangeBigEventContentReq's codes go). */
    static final long LEVEL_UP_POOR = 5201090201L;

    /** The server's event: the user rose to userLevel in the room; its card stays for the given seconds. */
    public LevelUpEnvelope levelUp(long userId, long roomId, int userLevel, int seconds) {
        Store.User u = store.users.get(userId);
        if (u == null || !store.rooms.containsKey(roomId) || seconds < 1) return null;
        LevelUpEnvelope e = new LevelUpEnvelope(nextLevelUpId.getAndIncrement(), userId, roomId, userLevel,
                System.currentTimeMillis() + seconds * 1000L);
        levelUpEnvelopes.put(e.id, e);
        JsonObject card = new JsonObject(); // UserUpdateShowPanelBean.UpdatePanelBean
        card.addProperty("userLevelHistId", e.id);
        card.addProperty("showMoney", 0);
        card.addProperty("leftTime", seconds);
        card.addProperty("userId", userId);
        card.addProperty("nickname", u.nickname);
        card.addProperty("userLevel", userLevel);
        card.addProperty("kkShowMoney", 0); // the platform adds nothing of its own
        card.addProperty("giftRate", "0");
        card.add("giftIds", new JsonArray());
        JsonArray list = new JsonArray();
        list.add(card);
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 10010873);
        f.add("list", list);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(roomId, f);
        Thread timer = new Thread(() -> {
            try {
                Thread.sleep(Math.max(0, e.endTime - System.currentTimeMillis()));
            } catch (InterruptedException x) {
                return;
            }
            shareLevelUpEnvelope(e);
        }, "standin-level-up-" + e.id);
        timer.setDaemon(true);
        timer.start();
        return e;
    }

    private JsonObject addToLevelUpEnvelope(Store.User me, long id, long amount) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        LevelUpEnvelope e = levelUpEnvelopes.get(id);
        if (e == null || e.userId != me.userId) return StandInServer.rc("TagCode", 1, "no such envelope of the user");
        if (amount <= 0) return StandInServer.rc("TagCode", 1, "no coins");
        MoneyApi money = MoneyApi.of(store);
        synchronized (e) {
            if (e.shared || System.currentTimeMillis() >= e.endTime) return StandInServer.rc("TagCode", 1, "the time is up");
            if (!money.spend(me.userId, amount)) return StandInServer.rc("TagCode", LEVEL_UP_POOR, "not enough money");
            e.showMoney += amount;
        }
        JsonObject f = new JsonObject(); // UserUpdateMoneyChangeBean
        f.addProperty("MsgTag", 10010874);
        f.addProperty("userLevelHistId", e.id);
        f.addProperty("showMoney", e.showMoney);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(e.roomId, f);
        JsonObject o = StandInServer.ok();
        o.addProperty("money", money.balance(me.userId));
        return o;
    }

    /** The platform's notice account: the app takes IM notices (its UI filters) only from accounts 51 to 70 (MeshowConversationFilter). */
    static final String NOTICE_ACCOUNT = "bang_51";

    /** The time is up (or a test ends it now): the sum goes to the room's other members, each told by IM, and the riser is told too. */
    public void shareLevelUpEnvelope(LevelUpEnvelope e) {
        List<Long> others = new ArrayList<>();
        synchronized (e) {
            if (e.shared) return;
            e.shared = true;
            Store.Room room = store.rooms.get(e.roomId);
            if (room != null) {
                synchronized (room.members) {
                    for (Long id : room.members) {
                        Store.User m = store.users.get(id);
                        if (id != e.userId && m != null && !m.guest && !others.contains(id)) others.add(id);
                    }
                }
            }
            if (others.isEmpty() || e.showMoney <= 0) return;
            long each = e.showMoney / others.size();
            for (int i = 0; i < others.size(); i++) e.shares.add(new long[]{others.get(i), i == 0 ? e.showMoney - each * (others.size() - 1) : each});
        }
        Store.User riser = store.users.get(e.userId);
        List<long[]> told = new ArrayList<>(e.shares);
        told.add(new long[]{e.userId, 0}); // the riser hears it too: his result lists the shares
        for (long[] share : told) {
            if (share[0] != e.userId) MoneyApi.of(store).credit(share[0], share[1]);
            JsonObject n = new JsonObject(); // IMUserLevelUpdateRedEvelopeModel
            n.addProperty("pushMsgType", "UserLevelUpdateRedEvelope");
            n.addProperty("userLevelHistId", e.id);
            n.addProperty("userLevel", e.userLevel);
            n.addProperty("userId", e.userId);
            n.addProperty("nickname", riser != null ? riser.nickname : "");
            n.addProperty("roomId", String.valueOf(e.roomId));
            n.addProperty("content", (riser != null ? riser.nickname : "") + " shares " + e.showMoney + " coins for rising to level " + e.userLevel);
            n.addProperty("userCount", e.shares.size());
            n.addProperty("totalShowMoney", e.showMoney);
            n.addProperty("showMoney", share[1]);
            byte[] data = n.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            com.tencent.imsdk.v2.LocalIMStore.get().sendFrom(NOTICE_ACCOUNT,
                    com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createCustomMessage(data), "bang_" + share[0]);
        }
    }

    /** RedEvelopeRecordsBean: count, pathPrefix, getList [{gender, portrait, nickname, amount}], from start, num of them. */
    private JsonObject levelUpEnvelopeRecords(long id, int start, int num) {
        LevelUpEnvelope e = levelUpEnvelopes.get(id);
        if (e == null) return StandInServer.rc("TagCode", 1, "no such envelope");
        JsonArray list = new JsonArray();
        synchronized (e.shares) {
            for (int i = Math.max(0, start); i < e.shares.size() && list.size() < Math.max(1, num); i++) {
                long[] share = e.shares.get(i);
                Store.User u = store.users.get(share[0]);
                JsonObject r = new JsonObject();
                r.addProperty("gender", ProfileApi.of(store).profile(share[0]).gender);
                r.addProperty("portrait", "");
                r.addProperty("nickname", u != null ? u.nickname : "");
                r.addProperty("amount", share[1]);
                list.add(r);
            }
        }
        JsonObject o = StandInServer.ok();
        o.addProperty("count", e.shares.size());
        o.addProperty("pathPrefix", "");
        o.add("getList", list);
        return o;
    }
}
