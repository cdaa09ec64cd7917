/*
 * STAND-IN server (see StandInServer): the friend centre's lists (chat-freely cards, consumption
 * record, the friend invitations with what each invitee earned the inviter), the invite income's
 * month detail, a fan's own row in a fan group's rank and quitting the group, and the anchor
 * growth page's hourly line and radar. Each is answered from the other parts' records: FeedApi's
 * invitees and invite incomes, MoneyApi's K-gold records, ProfileApi's fan groups and the gifts
 * sent in the rooms, the Store's rooms; it keeps no state of its own.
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
            // the stand-in sells no chat-freely card (ImApi), so none is held or opened for anyone
            case "/friend/chatFreelyCard/getMakeFriendsChatFreelyCardList": { // FreeCardMembersInfo: who holds a card the caller opened
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject d = new JsonObject();
                d.add("effectList", new JsonArray());
                d.add("expireList", new JsonArray());
                d.addProperty("beAboutToExpireCount", 0);
                d.addProperty("total", 0);
                return StandInServer.data(d);
            }
            case "/friend/chatFreelyCard/getMyChatFreelyCardList": { // MyFreeCardInfo list: the cards the caller holds
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", new JsonArray());
                return o;
            }
            case "/friend/chatFreelyCard/delChatFreelyCard": { // delUserId: take back a card the caller opened for that user
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                return StandInServer.rc("code", 1, "no such card");
            }
            case "/friend/consumption/record": { // CommonListBean<DateConsumeHistory>: the caller's paid friend services; the stand-in's users pay for none (notes beyond the free ones, calls)
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject d = new JsonObject();
                d.addProperty("total", 0);
                d.add("list", new JsonArray());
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
