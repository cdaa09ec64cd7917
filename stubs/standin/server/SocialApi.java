/*
 * STAND-IN server (see StandInServer): the friend centre's lists (chat-freely cards, consumption
 * record, the friend invitations with what each invitee earned the inviter), the invite income's
 * month detail, a fan's own row in a fan group's rank and quitting the group, and the anchor
 * growth page's hourly line and radar, and the rank screen's week-star gifts with their top
 * three anchors and senders. Each is answered from the other parts' records: FeedApi's
 * invitees and invite incomes, MoneyApi's K-gold records, ProfileApi's fan groups and the gifts
 * sent in the rooms, the Store's rooms; it keeps no state of its own.
 * Besides, a family's medal: the periods and prices its family offers (offerMedal, none until a
 * test sets them) and each member's bought medal, paid from MoneyApi's balance (10008021).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SocialApi implements PartApi {

    private final Store store;

    SocialApi(Store store) {
        this.store = store;
        store.register(this);
    }

    public static SocialApi of(Store store) {
        return store.part(SocialApi.class);
    }

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 10002073: // GetWeekGiftWholeTopThreeRankingReq: the week-star gifts, each with its top three anchors and senders
                return weekStarRank(StandInServer.intOf(p, "type", 1), StandInServer.intOf(p, "start", 1), StandInServer.intOf(p, "offset", 20));
            case 10008003: // GetFamilyRankReq: a family's members by the gifts they got (rankType 0, star) or sent (1, rich)
                return familyRank(StandInServer.intOf(p, "familyId", 0), StandInServer.intOf(p, "rankType", 0), StandInServer.intOf(p, "slotType", 0));
            case 10008021: // BuyFamilyMedalReq: familyId, period (months), medalId
                return buyFamilyMedal(me, StandInServer.intOf(p, "familyId", 0), StandInServer.intOf(p, "period", 0), RoomSocketServer.optLong(p, "medalId"));
            default:
                return null;
        }
    }

    /** The family medal's offer of each family by family id: months to price in coins. */
    public final Map<Integer, Map<Integer, Long>> medalPrices = new java.util.concurrent.ConcurrentHashMap<>();
    /** Each user's bought family medal: {familyId, expiry in ms}. */
    public final Map<Long, long[]> medalsBought = new java.util.concurrent.ConcurrentHashMap<>();

    /** The family sells its medal for the given months at this price (a test's set-up). */
    public void offerMedal(ProfileApi.Family f, int months, long price) {
        medalPrices.computeIfAbsent(f.familyId, k -> new java.util.concurrent.ConcurrentHashMap<>()).put(months, price);
    }

    /**
     * The family page's (10008002) medal offer in FamilySpecificInfo's keys: the medal's title (the
     * family's name), its id (the family id, as ProfileApi.medals) and its periods and prices; none
     * when the family offers no periods.
     */
    void medalOffer(ProfileApi.Family f, JsonObject o) {
        Map<Integer, Long> prices = medalPrices.get(f.familyId);
        if (prices == null || prices.isEmpty()) return;
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Long> e : new java.util.TreeMap<>(prices).entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("period", e.getKey());
            m.addProperty("price", e.getValue());
            list.add(m);
        }
        o.addProperty("medalTitle", f.name);
        o.addProperty("medalId", f.familyId);
        o.add("medalPriceList", list);
    }

    /**
     * The user's bought family medal, while he is still in that family, in HtmlParser.parseUserMedals'
     * keys (medal type 1, the family medal FamilyInfoActivity looks for, with its expiry); empty if none.
     */
    JsonArray familyMedals(long userId) {
        JsonArray list = new JsonArray();
        long[] bought = medalsBought.get(userId);
        ProfileApi.Family f = bought == null ? null : ProfileApi.of(store).families.get((int) bought[0]);
        if (f == null || !Integer.valueOf(3).equals(f.states.get(userId))) return list;
        JsonObject m = new JsonObject();
        m.addProperty("medalId", f.familyId);
        m.addProperty("medalTitle", f.name);
        m.addProperty("medalType", 1);
        m.addProperty("familyId", f.familyId);
        m.addProperty("medalExpireTime", bought[1]);
        m.addProperty("bright", 1);
        list.add(m);
        return list;
    }

    /**
     * A member buys (or extends) his family's medal for one of the offered periods: its price is taken
     * from his balance; refused when short, when the offer changed, or (TagCode 10008021, as the app
     * reads it) when the medal would last more than five years from now. The answer carries the balance.
     */
    private synchronized JsonObject buyFamilyMedal(Store.User me, int familyId, int months, long medalId) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        ProfileApi.Family f = ProfileApi.of(store).families.get(familyId);
        if (f == null || !Integer.valueOf(3).equals(f.states.get(me.userId))) return StandInServer.rc("TagCode", 10008201, "not a member of this family");
        Long price = medalPrices.getOrDefault(familyId, Map.of()).get(months);
        if (price == null || medalId != familyId) return StandInServer.rc("TagCode", 1000802101L, "the medal offer changed");
        long now = System.currentTimeMillis();
        long[] bought = medalsBought.get(me.userId);
        long from = bought != null && bought[0] == familyId ? Math.max(now, bought[1]) : now;
        long end = java.time.Instant.ofEpochMilli(from).atZone(ZoneId.systemDefault()).plusMonths(months).toInstant().toEpochMilli();
        if (end > java.time.Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).plusYears(5).toInstant().toEpochMilli()) {
            return StandInServer.rc("TagCode", 10008021, "a family medal lasts five years at most");
        }
        MoneyApi money = MoneyApi.of(store);
        if (!money.spend(me.userId, price)) return StandInServer.rc("TagCode", 1000802102L, "not enough money");
        medalsBought.put(me.userId, new long[]{familyId, end});
        JsonObject o = StandInServer.ok();
        o.addProperty("money", money.balance(me.userId));
        return o;
    }

    /**
     * The week-star rank (WeekGiftWholeTopThreeRankingParser): the gifts that carry the star mark
     * (icon 20, RoomApi's catalog), in catalog order, each with the three anchors who received most
     * of it and the three users who sent most of it in the week (type 1 this week, else last week),
     * from the gifts sent in the rooms. start is 1 on the first page, then the rows already shown
     * (RankListView.loadWeekGiftRank); offset is the page's end.
     */
    private JsonObject weekStarRank(int type, int start, int offset) {
        long weekStart = ProfileApi.period(0, 1, System.currentTimeMillis())[0];
        long from = type == 1 ? weekStart : java.time.Instant.ofEpochMilli(weekStart).atZone(ZoneId.systemDefault()).minusWeeks(1).toInstant().toEpochMilli();
        long to = type == 1 ? Long.MAX_VALUE : weekStart;
        List<JsonObject> stars = new ArrayList<>();
        synchronized (RoomApi.of(store).gifts) {
            for (JsonObject g : RoomApi.of(store).gifts) if (RoomSocketServer.optLong(g, "icon") == 20) stars.add(g);
        }
        List<ProfileApi.GiftSent> sent = ProfileApi.of(store).giftsSent();
        JsonArray list = new JsonArray();
        for (int i = start <= 1 ? 0 : start; i < Math.min(stars.size(), offset); i++) {
            JsonObject g = stars.get(i);
            int giftId = (int) RoomSocketServer.optLong(g, "giftId");
            Map<Long, Long> received = new java.util.HashMap<>(), given = new java.util.HashMap<>();
            for (ProfileApi.GiftSent s : sent) {
                if (s.giftId != giftId || s.time < from || s.time >= to) continue;
                received.merge(s.receiver, s.count, Long::sum);
                given.merge(s.sender, s.count, Long::sum);
            }
            JsonObject o = new JsonObject();
            o.addProperty("giftId", giftId);
            o.addProperty("giftName", RoomSocketServer.optString(g, "giftName"));
            o.addProperty("giftPrice", RoomSocketServer.optLong(g, "sendPrice"));
            o.addProperty("giftPic", ""); // the stand-in keeps no gift pictures
            o.add("actorRankList", topThree(received));
            o.add("userRankList", topThree(given));
            list.add(o);
        }
        JsonObject o = StandInServer.ok();
        o.add("rankList", list);
        o.addProperty("totalCount", stars.size());
        return o;
    }

    /**
     * A family's rank (FamilyRankList, a RoomParser answer): its members who got (rankType 0) or
     * sent (1) gifts in the period (slotType 0 today, 1 this week, 2 this month, 3 all time), by the
     * number of gifts, most first; a family the stand-in does not hold is refused.
     */
    private JsonObject familyRank(int familyId, int rankType, int slotType) {
        ProfileApi.Family f = ProfileApi.of(store).families.get(familyId);
        if (f == null) return StandInServer.rc("TagCode", 10008201, "no such family");
        List<Long> members = f.members();
        long from = slotType == 3 ? 0 : ProfileApi.period(0, slotType, System.currentTimeMillis())[0];
        Map<Long, Long> counts = new java.util.HashMap<>();
        for (ProfileApi.GiftSent g : ProfileApi.of(store).giftsSent()) {
            long who = rankType == 1 ? g.sender : g.receiver;
            if (g.time >= from && members.contains(who)) counts.merge(who, g.count, Long::sum);
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort((a, b) -> b.getValue().equals(a.getValue()) ? Long.compare(a.getKey(), b.getKey()) : Long.compare(b.getValue(), a.getValue()));
        List<Store.Room> rooms = new ArrayList<>();
        Map<Long, Long> byRoom = new java.util.HashMap<>();
        for (Map.Entry<Long, Long> e : ranked) {
            Store.User u = store.users.get(e.getKey());
            if (u == null) continue;
            Store.Room r = store.rooms.get(u.userId);
            rooms.add(r != null ? r : new Store.Room(u.userId, u.userId, u.nickname, 1)); // a member without a room: his own line
            byRoom.put(u.userId, e.getValue());
        }
        JsonObject page = store.roomPage(rooms, 0, 0);
        for (com.google.gson.JsonElement e : page.getAsJsonArray("roomList")) {
            JsonObject o = e.getAsJsonObject();
            Store.User u = store.users.get(o.get("userId").getAsLong());
            o.addProperty("richLevel", u.richLevel);
            o.addProperty("contribution", byRoom.get(u.userId));
        }
        return StandInServer.merge(StandInServer.ok(), page);
    }

    /** The three users with the most gifts (HtmlParser.parseAnchorRankInfos' keys), most first. */
    private JsonArray topThree(Map<Long, Long> counts) {
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort((a, b) -> b.getValue().equals(a.getValue()) ? Long.compare(a.getKey(), b.getKey()) : Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : ranked) {
            Store.User u = store.users.get(e.getKey());
            if (u == null) continue;
            if (list.size() == 3) break;
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("nickname", u.nickname);
            o.addProperty("richLevel", u.richLevel);
            o.addProperty("contribution", e.getValue());
            list.add(o);
        }
        return list;
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/fanApi/kkFanClub/getActorUserRank": { // GetFanActorUserRankReq: userId's row (FanRankInfo) in actorId's fan group; no data if not a member
                ProfileApi.FanClub c = ProfileApi.of(store).fanClubs.get(StandInServer.parseLong(params.get("actorId")));
                long userId = me != null ? me.userId : StandInServer.parseLong(params.get("userId"));
                Store.User u = store.users.get(userId);
                JsonObject o = StandInServer.rc("code", 0, null);
                if (c == null || u == null || !c.intimacy.containsKey(userId)) return o;
                List<Long> ranked = c.ranked();
                int i = ranked.indexOf(userId);
                long intimacy = c.intimacy.get(userId);
                JsonObject d = new JsonObject();
                d.addProperty("userId", userId);
                d.addProperty("nickname", u.nickname);
                d.addProperty("position", i + 1);
                d.addProperty("intimacy", intimacy);
                d.addProperty("gapIntimacy", i == 0 ? 0 : c.intimacy.get(ranked.get(i - 1)) - intimacy);
                d.addProperty("nameplateLevel", ProfileApi.intimacyLevel(intimacy)[0]);
                d.addProperty("pathPrefix", "");
                o.add("data", d);
                return o;
            }
            case "/fanApi/kkFanClub/quitFanClub": { // QuitFansClub: the caller leaves actorId's fan group (and takes off its nameplate)
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                ProfileApi profiles = ProfileApi.of(store);
                long actorId = StandInServer.parseLong(params.get("actorId"));
                ProfileApi.FanClub c = profiles.fanClubs.get(actorId);
                if (c == null || c.intimacy.remove(me.userId) == null) return StandInServer.rc("code", 1, "not a member");
                c.joinTimes.remove(me.userId);
                c.expireTimes.remove(me.userId);
                long[] worn = profiles.wornNameplates.get(me.userId);
                if (worn != null && worn[0] == actorId && worn[1] == 1) profiles.wornNameplates.remove(me.userId);
                return StandInServer.rc("code", 0, null);
            }
            // chat-freely cards are opened in a chat and kept in ImApi.freelyCards
            case "/friend/chatFreelyCard/getMakeFriendsChatFreelyCardList": { // FreeCardMembersInfo: who opened a card to chat with the caller, all on the first page
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonArray on = new JsonArray(), ended = new JsonArray();
                int soon = 0;
                long now = System.currentTimeMillis();
                if (StandInServer.parseLong(params.get("pageIndex")) <= 1) {
                    for (Map.Entry<Long, Map<Long, Long>> e : ImApi.of(store).freelyCards.entrySet()) {
                        Long end = e.getValue().get(me.userId);
                        Store.User u = store.users.get(e.getKey());
                        if (end == null || u == null) continue;
                        long left = end - now;
                        int days = left > 0 && left <= 3 * 24 * 3600 * 1000L ? (int) ((left + 24 * 3600 * 1000L - 1) / (24 * 3600 * 1000L)) : 0;
                        if (days > 0) soon++;
                        JsonObject o = new JsonObject();
                        o.addProperty("userId", u.userId);
                        o.addProperty("nickName", u.nickname);
                        o.addProperty("expireTime", end);
                        o.addProperty("beAboutToExpire", days);
                        (left > 0 ? on : ended).add(o);
                    }
                }
                JsonObject d = new JsonObject();
                d.add("effectList", on);
                d.add("expireList", ended);
                d.addProperty("beAboutToExpireCount", soon);
                d.addProperty("total", on.size() + ended.size());
                return StandInServer.data(d);
            }
            case "/friend/chatFreelyCard/getMyChatFreelyCardList": { // MyFreeCardInfo list: the cards the caller opened (ImApi.freelyCards), a page of them
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                int size = (int) Math.max(1, StandInServer.parseLong(params.get("pageSize")));
                int page = (int) Math.max(1, StandInServer.parseLong(params.get("pageIndex")));
                List<Map.Entry<Long, Long>> cards = new ArrayList<>(ImApi.of(store).freelyCards.getOrDefault(me.userId, Map.of()).entrySet());
                cards.sort(Map.Entry.comparingByValue());
                JsonArray list = new JsonArray();
                long now = System.currentTimeMillis();
                for (Map.Entry<Long, Long> c : cards.subList(Math.min(cards.size(), (page - 1) * size), Math.min(cards.size(), page * size))) {
                    Store.User u = store.users.get(c.getKey());
                    if (u == null) continue;
                    long left = c.getValue() - now;
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", u.userId);
                    o.addProperty("nickName", u.nickname);
                    o.addProperty("expireTime", c.getValue());
                    o.addProperty("expireFlag", left <= 0);
                    o.addProperty("beAboutToExpire", left > 0 && left <= 3 * 24 * 3600 * 1000L ? (int) ((left + 24 * 3600 * 1000L - 1) / (24 * 3600 * 1000L)) : 0); // days left, in its last three
                    list.add(o);
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", list);
                return o;
            }
            case "/friend/chatFreelyCard/delChatFreelyCard": { // delUserId: take the caller's card with that user off her list
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Map<Long, Long> mine = ImApi.of(store).freelyCards.get(me.userId);
                if (mine == null || mine.remove(StandInServer.parseLong(params.get("delUserId"))) == null) return StandInServer.rc("code", 1, "no such card");
                return StandInServer.rc("code", 0, null);
            }
            case "/friend/consumption/record": { // CommonListBean<DateConsumeHistory>: the caller's paid friend services, the latest first: the chat-freely cards she paid (ImApi); notes beyond the free ones and calls are paid for by none
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                List<long[]> paid = new ArrayList<>(ImApi.of(store).freelyCardPayments.getOrDefault(me.userId, List.of()));
                java.util.Collections.reverse(paid);
                int size = (int) Math.max(1, StandInServer.parseLong(params.get("pageSize")));
                int page = (int) Math.max(1, StandInServer.parseLong(params.get("pageIndex")));
                JsonArray list = new JsonArray();
                for (long[] p : paid.subList(Math.min(paid.size(), (page - 1) * size), Math.min(paid.size(), page * size))) {
                    Store.User u = store.users.get(p[0]);
                    JsonObject o = new JsonObject();
                    o.addProperty("type", 2); // a service with another user: her picture heads the row
                    o.addProperty("url", "");
                    o.addProperty("incr", "2"); // spent
                    o.addProperty("num", p[2]);
                    o.addProperty("currency", "1"); // coins
                    o.addProperty("title", "Chat-freely card");
                    o.addProperty("nickname", u == null ? "" : u.nickname);
                    o.addProperty("createTime", p[1]);
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.addProperty("total", paid.size());
                d.add("list", list);
                return StandInServer.data(d);
            }
            case "/friend/get/invitation/info": { // InviteInfo: the caller's invite code, the users who bound it, the K-gold they earned the caller
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                List<Store.User> invitees = invitees(me.userId);
                long amount = 0;
                for (Store.User u : invitees) amount += kGoldFrom(me.userId, u);
                JsonObject d = new JsonObject();
                d.addProperty("code", FeedApi.of(store).inviteCode(me.userId));
                d.addProperty("amount", amount);
                d.addProperty("inviteNum", invitees.size());
                d.addProperty("authNum", 0); // the stand-in certifies no one
                return StandInServer.data(d);
            }
            case "/friend/get/invitation/list": // InviteDetailListInfo: the invitees, when they joined
            case "/friend/get/invitation/income/detail": { // the same, with the K-gold each earned the caller
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                boolean income = path.endsWith("detail");
                List<Store.User> invitees = invitees(me.userId);
                if (income) invitees.removeIf(u -> kGoldFrom(me.userId, u) == 0);
                int size = Math.max(1, (int) StandInServer.parseLong(params.getOrDefault("pageSize", "20")));
                int from = (Math.max(1, (int) StandInServer.parseLong(params.getOrDefault("pageIndex", "1"))) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(invitees.size(), from + size); i++) {
                    Store.User u = invitees.get(i);
                    JsonObject o = new JsonObject();
                    o.addProperty("nickname", u.nickname);
                    o.addProperty("portraitPath", "");
                    o.addProperty("joinTime", u.registerTime);
                    if (income) o.addProperty("kgold", String.valueOf(kGoldFrom(me.userId, u)));
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("list", list);
                return StandInServer.data(d);
            }
            case "/singersplit/getIncomeDetail": { // InviteIncomeBean of the month dateTimeStr (yyyyMM): the days of it the stand-in has income for (yesterday's, FeedApi.inviteIncomes)
                long userId = me != null ? me.userId : StandInServer.parseLong(params.get("userId"));
                long[] incomes = FeedApi.of(store).inviteIncomes.get(userId);
                LocalDate yesterday = LocalDate.now().minusDays(1);
                JsonArray list = new JsonArray();
                long month = 0;
                if (incomes != null && incomes[1] > 0 && yesterday.format(java.time.format.DateTimeFormatter.ofPattern("yyyyMM")).equals(params.get("dateTimeStr"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("dtime", yesterday.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                    o.addProperty("statistics", 1);
                    o.addProperty("dayIncome", incomes[1]);
                    list.add(o);
                    month += incomes[1];
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("monthAccAmount", month);
                o.add("list", list);
                return o;
            }
            case "/actorGrowUp/advice/getLiveDataDetailLine": { // ActorGrowUpDetailLineInfo: the caller's live data of each hour of date (yyyy-MM-dd) that has any
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                if (!store.rooms.containsKey(me.userId)) return StandInServer.rc("code", 1, "not an anchor");
                LocalDate date;
                try {
                    date = LocalDate.parse(String.valueOf(params.get("date")));
                } catch (java.time.format.DateTimeParseException e) {
                    return StandInServer.rc("code", 1, "bad date");
                }
                JsonArray hours = new JsonArray();
                long dayStart = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                for (int h = 0; h < 24; h++) {
                    double[] f = figures(me.userId, dayStart + h * 3_600_000L, dayStart + (h + 1) * 3_600_000L);
                    if (f[0] == 0 && f[1] == 0 && f[2] == 0 && f[4] == 0) continue;
                    JsonObject o = liveData(f);
                    o.addProperty("hour", h);
                    hours.add(o);
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("liveData", hours);
                return o;
            }
            case "/actorGrowUp/advice/getLiveDataDetailRadar": { // ActorGrowUpRadarDataInfo: the caller's figures today, the anchors' average, the share of anchors with less gift income
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                if (!store.rooms.containsKey(me.userId)) return StandInServer.rc("code", 1, "not an anchor");
                long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                long now = System.currentTimeMillis();
                double[] mine = figures(me.userId, dayStart, now);
                double[] sum = new double[5];
                int anchors = 0, below = 0;
                for (Store.Room r : store.rooms.values()) {
                    double[] f = figures(r.actorId, dayStart, now);
                    for (int i = 0; i < 5; i++) sum[i] += f[i];
                    anchors++;
                    if (r.actorId != me.userId && f[3] < mine[3]) below++;
                }
                for (int i = 0; i < 5; i++) sum[i] /= anchors;
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("defeatRatio", anchors > 1 ? 100.0 * below / (anchors - 1) : 0);
                o.add("actorScore", liveData(mine));
                o.add("platformScore", liveData(sum));
                return o;
            }
            default:
                return null;
        }
    }

    /** The users who bound the leader as recommender (FeedApi), in the order of their ids. */
    private List<Store.User> invitees(long leaderId) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            Long leader = FeedApi.of(store).leaderOf(u.userId);
            if (leader != null && leader == leaderId) list.add(u);
        }
        list.sort((a, b) -> Long.compare(a.userId, b.userId));
        return list;
    }

    /** The K-gold that the user earned from the invitee (MoneyApi's K-gold records name who it came from). */
    private long kGoldFrom(long userId, Store.User invitee) {
        long sum = 0;
        for (JsonObject d : MoneyApi.of(store).kGoldDetails(userId)) {
            if (invitee.nickname.equals(RoomSocketServer.optString(d, "fromUserName"))) sum += RoomSocketServer.optLong(d, "amount");
        }
        return sum;
    }

    /**
     * The anchor's live data between from and to (epoch ms): {seconds live, audience now if live
     * then, gifts received, their worth, room messages other than gifts}.
     */
    private double[] figures(long actorId, long from, long to) {
        Store.Room room = store.rooms.get(actorId);
        double[] f = new double[5];
        if (room == null) return f;
        long now = System.currentTimeMillis();
        if (room.live && room.liveStartTime > 0) {
            f[0] = Math.max(0, Math.min(to, now) - Math.max(from, room.liveStartTime)) / 1000;
            if (from <= now && now < to) f[1] = room.members.size();
        }
        for (ProfileApi.GiftSent g : ProfileApi.of(store).giftsSent()) {
            if (g.receiver != actorId || g.time < from || g.time >= to) continue;
            f[2] += g.count;
            f[3] += g.count * g.price;
        }
        synchronized (room.messages) {
            for (JsonObject m : room.messages) {
                long t = RoomSocketServer.optLong(m, "time");
                if (RoomSocketServer.optLong(m, "MsgTag") != 10010208 && t >= from && t < to) f[4]++;
            }
        }
        return f;
    }

    /** Live data figures in ActorGrowUpLiveDataInfo's keys. */
    private static JsonObject liveData(double[] f) {
        JsonObject o = new JsonObject();
        o.addProperty("liveTime", f[0]);
        o.addProperty("avgHeat", f[1]);
        o.addProperty("giftNum", f[2]);
        o.addProperty("giftAmount", f[3]);
        o.addProperty("chatNum", f[4]);
        return o;
    }
}
