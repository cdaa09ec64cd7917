/*
 * STAND-IN server (see StandInServer): the answers for the feed part of the app (feed, tasks and
 * welfare, invites, AI). For the welfare centre it keeps each user's gold and the days the user
 * signed in; the seven-day sign-in row, the sign-up and the gold balance are built from them. For
 * the AI album it keeps each user's AI pictures (made by the server's AI drawing, which the
 * stand-in does not do: a test adds them with addPicture). For invites it keeps who bound whom as
 * recommender (leader); the invite list is built from that, the rooms (anchors) and the paid
 * recharges of MoneyApi.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FeedApi implements PartApi {

    private static final Map<Store, FeedApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Gold for signing in on day n of the seven-day cycle: n * SIGN_GOLD. */
    private static final int SIGN_GOLD = 10;

    private final Store store;
    /** Gold of each user. */
    private final Map<Long, Long> gold = new ConcurrentHashMap<>();
    /** The days (yyyyMMdd) each user signed in. */
    private final Map<Long, Set<String>> signedDays = new ConcurrentHashMap<>();

    /** One picture of a user's AI album. picType 1: a picture of the companion itself. */
    public static final class Picture {
        public final long id;
        public final long userId;
        public final int picType;
        public final String url;
        public final int width;
        public final int height;
        public volatile boolean paid;
        public volatile boolean inUse;

        Picture(long id, long userId, int picType, String url, int width, int height) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.userId = userId;
            this.picType = picType;
            this.url = url;
        }
    }

    private final AtomicLong nextPictureId = new AtomicLong(5001);
    /** The AI pictures of all users, oldest first. */
    private final List<Picture> pictures = Collections.synchronizedList(new ArrayList<>());

    /** The recommender (leader) each user bound. */
    private final Map<Long, Long> leaders = new ConcurrentHashMap<>();
    /** Each user's invite code (8 characters), given out on first use, and its owner. */
    private final Map<Long, String> inviteCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> codeOwners = new ConcurrentHashMap<>();

    FeedApi(Store store) {
        this.store = store;
        BY_STORE.put(store, this);
    }

    /** The feed part's state behind the given store (for tests). */
    public static FeedApi of(Store store) {
        return BY_STORE.get(store);
    }

    public long gold(long userId) {
        return gold.getOrDefault(userId, 0L);
    }

    public boolean signedIn(long userId, LocalDate day) {
        return days(userId).contains(day.format(DAY));
    }

    /** The user's invite code, the one others enter to bind the user as their recommender. */
    public String inviteCode(long userId) {
        return inviteCodes.computeIfAbsent(userId, id -> {
            String code = String.format("%08X", (id * 2654435761L) & 0xFFFFFFFFL);
            codeOwners.put(code, id);
            return code;
        });
    }

    public Long leaderOf(long userId) {
        return leaders.get(userId);
    }

    public Picture addPicture(long userId, int picType, String url, int width, int height) {
        Picture p = new Picture(nextPictureId.getAndIncrement(), userId, picType, url, width, height);
        pictures.add(p);
        return p;
    }

    public List<Picture> pictures(long userId) {
        List<Picture> out = new ArrayList<>();
        synchronized (pictures) {
            for (Picture p : pictures) if (p.userId == userId) out.add(p);
        }
        return out;
    }

    private Set<String> days(long userId) {
        return signedDays.computeIfAbsent(userId, k -> Collections.synchronizedSet(new TreeSet<>()));
    }

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 51030106: { // the user's gold
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = StandInServer.ok();
                o.addProperty("goldCoin", gold(me.userId));
                return o;
            }
            default:
                return null;
        }
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/userApi/task/getUserTaskInfo":
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                return StandInServer.data(taskInfo(me.userId));
            case "/userApi/task/signUp":
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                return signUp(me.userId, params.get("signDays"));
            case "/friend/get/leader/info": {
                Long owner = params.get("code") == null ? null : codeOwners.get(params.get("code").trim().toUpperCase());
                Store.User u = owner == null ? null : store.users.get(owner);
                if (u == null) return StandInServer.rc("code", 1, "no such invite code");
                JsonObject d = new JsonObject();
                d.addProperty("userId", u.userId);
                d.addProperty("nickname", u.nickname);
                d.addProperty("sex", 0);
                return StandInServer.data(d);
            }
            case "/friend/bind/leader": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long leaderId = StandInServer.parseLong(params.get("leaderId"));
                if (leaderId == me.userId || !store.users.containsKey(leaderId)) return StandInServer.rc("code", 1, "no such recommender");
                if (leaders.putIfAbsent(me.userId, leaderId) != null) return StandInServer.rc("code", 1, "a recommender is already bound");
                return StandInServer.data(null);
            }
            case "/singersplit/getInviteList":
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                return invites(me.userId, params);
            case "/aiApi/companionCollection/getUserCompanionCollectionList":
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                return StandInServer.data(album(me.userId, params));
            case "/aiApi/companionCollection/delUserCompanionCollection": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long id = StandInServer.parseLong(params.get("picId"));
                synchronized (pictures) {
                    for (Picture p : pictures) {
                        if (p.id != id || p.userId != me.userId) continue;
                        if (p.inUse) return StandInServer.rc("code", 1, "the picture is in use");
                        pictures.remove(p);
                        return StandInServer.data(null);
                    }
                }
                return StandInServer.rc("code", 1, "no such picture");
            }
            default:
                return null;
        }
    }

    /** One page of the user's pictures, newest first; picType and paid filter when given. */
    private JsonObject album(long userId, Map<String, String> params) {
        int pageNum = Math.max(1, (int) StandInServer.parseLong(params.getOrDefault("pageNum", "1")));
        int pageSize = Math.max(1, (int) StandInServer.parseLong(params.getOrDefault("pageSize", "20")));
        String picType = params.get("picType"), paid = params.get("paid");
        List<Picture> mine = pictures(userId);
        Collections.reverse(mine);
        List<Picture> hits = new ArrayList<>();
        for (Picture p : mine) {
            if (given(picType) && p.picType != StandInServer.parseLong(picType)) continue;
            if (given(paid) && (p.paid ? 1 : 0) != StandInServer.parseLong(paid)) continue;
            hits.add(p);
        }
        JsonArray items = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(hits.size(), pageNum * pageSize); i++) {
            Picture p = hits.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("picType", p.picType);
            o.addProperty("paid", p.paid ? 1 : 0);
            o.addProperty("pictureUrl", p.url);
            o.addProperty("width", p.width);
            o.addProperty("height", p.height);
            o.addProperty("state", 0);
            o.addProperty("isAiPicture", p.picType == 1 ? 1 : 0);
            o.addProperty("isInUse", p.inUse ? 1 : 0);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", hits.size());
        o.addProperty("pageNum", pageNum);
        o.addProperty("pageCount", (hits.size() + pageSize - 1) / pageSize);
        o.add("items", items);
        return o;
    }

    /** The users that bound {@code leaderId}; isActor 1: only those with a room. */
    private JsonObject invites(long leaderId, Map<String, String> params) {
        boolean actors = StandInServer.parseLong(params.get("isActor")) == 1;
        int start = (int) StandInServer.parseLong(params.get("start"));
        int count = given(params.get("count")) ? (int) StandInServer.parseLong(params.get("count")) : 20;
        List<Store.User> invited = new ArrayList<>();
        for (Map.Entry<Long, Long> e : leaders.entrySet()) {
            Store.User u = store.users.get(e.getKey());
            if (e.getValue() != leaderId || u == null) continue;
            if (actors && !store.rooms.containsKey(u.userId)) continue;
            invited.add(u);
        }
        invited.sort((a, b) -> Long.compare(a.userId, b.userId));
        MoneyApi money = MoneyApi.of(store);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, start); i < Math.min(invited.size(), start + count); i++) {
            Store.User u = invited.get(i);
            boolean recharged = false;
            if (money != null) {
                synchronized (money.orders) {
                    for (MoneyApi.Order o : money.orders) {
                        if (o.userId == u.userId && o.paid && "recharge".equals(o.kind)) recharged = true;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("nickName", u.nickname);
            o.addProperty("hasRecharge", recharged ? 1 : 0);
            list.add(o);
        }
        JsonObject o = StandInServer.data(null);
        o.addProperty("count", invited.size());
        o.add("list", list);
        return o;
    }

    private static boolean given(String v) {
        return v != null && !v.isEmpty() && !"null".equals(v);
    }

    /** Days signed in a row up to the given day (inclusive). */
    private int streakUpTo(long userId, LocalDate day) {
        int n = 0;
        while (days(userId).contains(day.minusDays(n).format(DAY))) n++;
        return n;
    }

    /** First day of the seven-day cycle that today belongs to. */
    private LocalDate cycleStart(long userId) {
        LocalDate today = LocalDate.now();
        return today.minusDays(streakUpTo(userId, today.minusDays(1)) % 7);
    }

    private JsonObject taskInfo(long userId) {
        LocalDate today = LocalDate.now();
        LocalDate start = cycleStart(userId);
        JsonArray sign = new JsonArray();
        for (int i = 1; i <= 7; i++) {
            LocalDate d = start.plusDays(i - 1);
            JsonObject s = new JsonObject();
            s.addProperty("taskId", 100 + i);
            s.addProperty("taskCategory", 1);
            s.addProperty("conditionValue", i);
            s.addProperty("signDay", d.format(DAY));
            s.addProperty("taskAwardDesc", "+" + i * SIGN_GOLD);
            s.addProperty("isCompleted", days(userId).contains(d.format(DAY)));
            s.addProperty("isToday", d.equals(today));
            s.addProperty("isFuture", d.isAfter(today));
            sign.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("signTaskInfo", sign);
        int streak = streakUpTo(userId, today);
        if (streak == 0) streak = streakUpTo(userId, today.minusDays(1));
        o.addProperty("continuousSingUp", streak);
        o.addProperty("reissueSignUpCount", 0);
        o.addProperty("reissueSignUpShowMoney", 0);
        o.addProperty("sevenDaysSignUpAwardGet", streak >= 7 ? 1 : 0);
        return o;
    }

    /** Signs the user in on {@code day} (today, or a missed day of this cycle) and pays its gold. */
    private JsonObject signUp(long userId, String day) {
        LocalDate d;
        try {
            d = LocalDate.parse(day, DAY);
        } catch (RuntimeException e) {
            return StandInServer.rc("code", 1, "no sign-in day");
        }
        LocalDate start = cycleStart(userId);
        if (d.isAfter(LocalDate.now()) || d.isBefore(start)) return StandInServer.rc("code", 1, "not a day of this sign-in");
        if (!days(userId).add(day)) return StandInServer.rc("code", 1, "already signed in");
        int n = (int) (d.toEpochDay() - start.toEpochDay()) + 1;
        gold.merge(userId, (long) n * SIGN_GOLD, Long::sum);
        JsonObject award = new JsonObject();
        award.addProperty("count", n * SIGN_GOLD);
        award.addProperty("propId", "0");
        award.addProperty("propType", 0);
        JsonArray awards = new JsonArray();
        awards.add(award);
        JsonObject o = new JsonObject();
        o.add("awards", awards);
        return StandInServer.data(o);
    }
}
