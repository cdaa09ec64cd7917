/*
 * STAND-IN server (see StandInServer): the answers for the feed part of the app (feed, tasks and
 * welfare, invites, AI). For the welfare centre it keeps each user's gold, the days the user
 * signed in and each cycle's start; the seven-day row, the sign-up and the gold are built from them. For
 * the AI album it keeps each user's AI pictures (made by the server's AI drawing, which the
 * stand-in does not do: a test adds them with addPicture). For invites it keeps who bound whom as
 * recommender (leader); the invite list is built from that, the rooms (anchors) and the paid
 * recharges of MoneyApi. For the pet (/breed/*) it keeps each user's pet, the fodder that finished pet
 * tasks gave, the grams collected and who rubbed whose fodder.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FeedApi implements PartApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Gold for signing in on day n of the seven-day cycle: n * SIGN_GOLD. */
    private static final int SIGN_GOLD = 10;
    /** Gold of the award for signing in all seven days of a cycle (claimed with getExtraAward). */
    private static final int SEVEN_DAYS_GOLD = 100;

    private final Store store;
    /** Gold of each user. */
    private final Map<Long, Long> gold = new ConcurrentHashMap<>();
    /** The days (yyyyMMdd) each user signed in. */
    private final Map<Long, Set<String>> signedDays = new ConcurrentHashMap<>();
    /** The first day of each user's last seven-day sign-in cycle (the day of the sign-in that began it). */
    private final Map<Long, LocalDate> cycleStarts = new ConcurrentHashMap<>();
    /** The cycle (its first day) whose seven-day award each user last claimed. */
    private final Map<Long, LocalDate> sevenDayAwards = new ConcurrentHashMap<>();
    /** Days the stand-in's day runs ahead of the real one; only a test moves it (passDays). */
    private volatile long daysPassed;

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
        /** The prompt it was drawn from (a quick draw's), or null when the stand-in keeps none. */
        public volatile String prompt;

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
    /** Each inviter's income from invites: balance, yesterday's and all, in thousandths of a yuan; none until a test sets it. */
    public final Map<Long, long[]> inviteIncomes = new ConcurrentHashMap<>();
    /** The task an invited anchor is set (InviteLiveBean's targets): seconds live and the worth of the gifts she receives. */
    public volatile int inviteTaskLiveSeconds = 5400;
    public volatile int inviteTaskGiftWorth = 50000;
    /** Each user's invite code (8 characters), given out on first use, and its owner. */
    private final Map<Long, String> inviteCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> codeOwners = new ConcurrentHashMap<>();

    FeedApi(Store store) {
        this.store = store;
        store.register(this);
    }

    /** The feed part's state behind the given store (for tests). */
    public static FeedApi of(Store store) {
        return store.part(FeedApi.class);
    }

    public long gold(long userId) {
        return gold.getOrDefault(userId, 0L);
    }

    // the blind box draws take gold
    /** Adds {@code delta} gold to the user (a negative delta takes it); false, nothing changed, if the user has too little. */
    public boolean changeGold(long userId, long delta) {
        boolean[] done = {false};
        gold.compute(userId, (k, v) -> {
            long now = v == null ? 0L : v;
            if (now + delta < 0) return v;
            done[0] = true;
            return now + delta;
        });
        return done[0];
    }

    /** The stand-in's today: the real day, moved on by the days a test let pass. */
    public LocalDate today() {
        return LocalDate.now().plusDays(daysPassed);
    }

    /** Lets {@code n} days pass for the stand-in (for tests: days pass only in real time). */
    public void passDays(long n) {
        daysPassed += n;
    }

    public boolean signedIn(long userId, LocalDate day) {
        return days(userId).contains(day.format(DAY));
    }

    /** Records that the user signed in on the day, as her app's sign-in does (for tests: another user's pet then has fodder). */
    public void signIn(long userId, LocalDate day) {
        days(userId).add(day.format(DAY));
    }

    /** The user's invite code, the one others enter to bind the user as their recommender. */
    public String inviteCode(long userId) {
        return inviteCodes.computeIfAbsent(userId, id -> {
            String code = String.format("%08X", (id * 2654435761L) & 0xFFFFFFFFL);
            codeOwners.put(code, id);
            return code;
        });
    }

    /** Records that the user bound the leader as recommender, as /friend/bind/leader does (for tests). */
    public void bindLeader(long userId, long leaderId) {
        leaders.putIfAbsent(userId, leaderId);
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

    // ------------------------------------------------------------------ the pet (/breed/*, goldtask/traintask)

    /** A pet grows by levels up to PET_MAX_LEVEL; level n needs n * PET_LEVEL_EXP grams of fodder to reach n + 1. */
    private static final int PET_MAX_LEVEL = 5;
    private static final int PET_LEVEL_EXP = 50;
    /** Gold that selling a pet of level n pays: n * PET_SELL_GOLD. */
    private static final int PET_SELL_GOLD = 100;
    /** Rubs one user may make a day. */
    private static final int RUBS_A_DAY = 10;
    /** The pet tasks: type, name, grams of fodder a finished task gives. 1006 (rate the app) is finished by /breed/completeGoodValuation. */
    private static final Object[][] PET_TASKS = {{1001, "Sign in today", 30}, {1006, "Rate the app", 50}};

    /** A user's pet; exp is the fodder eaten within its level. */
    public static final class Pet {
        public volatile long petId;
        public volatile int level = 1;
        public volatile long exp;
    }

    /** One fodder bubble of a user: given by a finished pet task; collected by its owner, rubbed at most once by another. */
    public static final class Fodder {
        public final long id;
        public final long ownerId;
        public final int taskType;
        public volatile int number;
        public volatile boolean rubbed;

        Fodder(long id, long ownerId, int taskType, int number) {
            this.id = id;
            this.ownerId = ownerId;
            this.taskType = taskType;
            this.number = number;
        }
    }

    /** Who rubbed whose fodder, how many grams, when. */
    private static final class Rub {
        final long ownerId;
        final long rubberId;
        final int number;
        final long time = System.currentTimeMillis();

        Rub(long ownerId, long rubberId, int number) {
            this.ownerId = ownerId;
            this.rubberId = rubberId;
            this.number = number;
        }
    }

    private final AtomicLong nextPetId = new AtomicLong(7001);
    private final AtomicLong nextFodderId = new AtomicLong(9001);
    private final Map<Long, Pet> pets = new ConcurrentHashMap<>();
    /** Each user's fodder not yet collected, oldest first. */
    private final List<Fodder> fodders = Collections.synchronizedList(new ArrayList<>());
    /** The task fodder given out: "user:taskType:day" (or "user:taskType" for a once-only task). */
    private final Set<String> fodderGiven = ConcurrentHashMap.newKeySet();
    /** Grams of fodder each user collected. */
    private final Map<Long, Long> fodderCollected = new ConcurrentHashMap<>();
    private final List<Rub> rubs = Collections.synchronizedList(new ArrayList<>());
    /** Users who rated the app (pet task 1006). */
    private final Set<Long> goodValued = ConcurrentHashMap.newKeySet();

    public Pet pet(long userId) {
        return pets.computeIfAbsent(userId, k -> {
            Pet p = new Pet();
            p.petId = nextPetId.getAndIncrement();
            return p;
        });
    }

    /** Grams of fodder the user collected so far. */
    public long fodderCollected(long userId) {
        return fodderCollected.getOrDefault(userId, 0L);
    }

    private boolean petTaskDone(long userId, int type) {
        return type == 1001 ? signedIn(userId, today()) : goodValued.contains(userId);
    }

    /** The user's fodder not yet collected; a finished task's fodder is given on the first look after it. */
    private List<Fodder> fodders(long userId) {
        for (Object[] t : PET_TASKS) {
            int type = (Integer) t[0];
            String key = userId + ":" + type + (type == 1001 ? ":" + today().format(DAY) : "");
            if (petTaskDone(userId, type) && fodderGiven.add(key)) {
                fodders.add(new Fodder(nextFodderId.getAndIncrement(), userId, type, (Integer) t[2]));
            }
        }
        List<Fodder> out = new ArrayList<>();
        synchronized (fodders) {
            for (Fodder f : fodders) if (f.ownerId == userId) out.add(f);
        }
        return out;
    }

    private Fodder fodder(long id) {
        synchronized (fodders) {
            for (Fodder f : fodders) if (f.id == id) return f;
        }
        return null;
    }

    /** Feeds the pet grams of fodder; true if it went up a level. */
    private boolean feedPet(long userId, int grams) {
        Pet p = pet(userId);
        synchronized (p) {
            int before = p.level;
            p.exp += grams;
            while (p.level < PET_MAX_LEVEL && p.exp >= (long) p.level * PET_LEVEL_EXP) {
                p.exp -= (long) p.level * PET_LEVEL_EXP;
                p.level++;
            }
            return p.level > before;
        }
    }

    private boolean canRub(long ownerId, long rubberId) {
        for (Fodder f : fodders(ownerId)) if (!f.rubbed && f.ownerId != rubberId) return true;
        return false;
    }

    private int rubsToday(long rubberId) {
        long dayStart = today().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        int n = 0;
        synchronized (rubs) {
            for (Rub r : rubs) if (r.rubberId == rubberId && r.time >= dayStart) n++;
        }
        return n;
    }

    private JsonObject petAward(int level) {
        JsonArray list = new JsonArray();
        JsonObject a = new JsonObject();
        a.addProperty("desc", level * PET_SELL_GOLD + " gold");
        list.add(a);
        JsonObject d = new JsonObject();
        d.add("awardList", list);
        return d;
    }

    /** TrainStealBean: the users given, with whether one may rub their fodder now; isLimit when the caller used up the day's rubs. */
    private JsonObject stealList(List<Store.User> users, long self, Map<String, String> params) {
        int start = (int) StandInServer.parseLong(params.get("start"));
        int end = (int) StandInServer.parseLong(params.get("end"));
        ProfileApi profiles = ProfileApi.of(store);
        JsonArray list = new JsonArray();
        for (Store.User u : page(users, Math.max(0, start), Math.max(0, end - start))) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("nickname", u.nickname);
            o.addProperty("gender", profiles.profile(u.userId).gender);
            o.addProperty("portrait", "");
            o.addProperty("canRubTag", canRub(u.userId, self));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("isLimit", rubsToday(self) >= RUBS_A_DAY);
        d.add("list", list);
        return answer(d);
    }

    /** A user's gift wall (the date song room's Gift wall, GiftWallInfo): each gift received in the rooms, how many, and their total. */
    private JsonObject giftWall(long userId) {
        Map<Integer, Long> counts = new java.util.LinkedHashMap<>();
        for (ProfileApi.GiftSent g : ProfileApi.of(store).giftsSent()) if (g.receiver == userId) counts.merge(g.giftId, g.count, Long::sum);
        JsonArray list = new JsonArray();
        long total = 0;
        for (Map.Entry<Integer, Long> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("giftId", e.getKey());
            o.addProperty("giftCount", e.getValue());
            list.add(o);
            total += e.getValue();
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("total", total);
        return StandInServer.data(d);
    }

    /** The pet's parsers (ObjectValueParser) read the answer's fields beside its code, not under data. */
    private static JsonObject answer(JsonObject d) {
        return StandInServer.merge(StandInServer.rc("code", 0, null), d);
    }

    private JsonObject breed(String path, Map<String, String> params, Store.User me) {
        if (!path.startsWith("/breed/")) return null;
        // TrainPetInfoReq, GetTrainLevelAward and GetChatContent send no token: a pet named by its user, a level's award, a level's chat
        if (me == null && !"/breed/getPetInfo".equals(path) && !"/breed/getLevelAward".equals(path) && !"/breed/getChatContent".equals(path))
            return StandInServer.rc("code", 30001005, "login invalid");
        switch (path) {
            case "/breed/getPetInfo": { // TrainPetInfoReq sends no token: the pet is named by petUserId
                long uid = StandInServer.parseLong(params.get("petUserId"));
                if (!store.users.containsKey(uid)) return StandInServer.rc("code", 1, "no such user");
                Pet p = pet(uid);
                JsonObject d = new JsonObject();
                synchronized (p) {
                    d.addProperty("petId", p.petId);
                    d.addProperty("petType", 1);
                    d.addProperty("level", p.level);
                    d.addProperty("levelExp", p.exp);
                    d.addProperty("nextLevelExp", p.level >= PET_MAX_LEVEL ? -1 : p.level * PET_LEVEL_EXP);
                }
                return answer(d);
            }
            case "/breed/getFodderList": {
                long uid = params.get("fodderUserId") == null ? me.userId : StandInServer.parseLong(params.get("fodderUserId"));
                JsonArray list = new JsonArray();
                for (Fodder f : fodders(uid)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("fodderId", f.id);
                    o.addProperty("sourceType", f.taskType);
                    o.addProperty("number", String.valueOf(f.number));
                    o.addProperty("ripeStatus", 1);
                    o.addProperty("ripeCountdown", 0);
                    o.addProperty("fullStatus", 0);
                    o.addProperty("rubStatus", f.rubbed ? 0 : 1);
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("fodderList", list);
                return answer(d);
            }
            case "/breed/collectFodder": {
                Fodder f = fodder(StandInServer.parseLong(params.get("fodderId")));
                if (f == null) return StandInServer.rc("code", 20000012, "no such fodder");
                if (f.ownerId != me.userId) return StandInServer.rc("code", 20000021, "not your fodder");
                if (!fodders.remove(f)) return StandInServer.rc("code", 20000012, "already collected");
                fodderCollected.merge(me.userId, (long) f.number, Long::sum);
                JsonObject d = new JsonObject();
                d.addProperty("number", f.number);
                d.addProperty("upgradeTag", feedPet(me.userId, f.number) ? 1 : 0);
                return answer(d);
            }
            case "/breed/rubFodder": {
                Fodder f = fodder(StandInServer.parseLong(params.get("fodderId")));
                if (f == null || f.ownerId == me.userId || f.ownerId != StandInServer.parseLong(params.get("fodderUserId"))) {
                    return StandInServer.rc("code", 20000017, "this fodder cannot be rubbed");
                }
                if (rubsToday(me.userId) >= RUBS_A_DAY) return StandInServer.rc("code", 20000018, "no rubs left today");
                int rubbed;
                synchronized (f) {
                    if (f.rubbed) return StandInServer.rc("code", 20000017, "this fodder was rubbed");
                    f.rubbed = true;
                    rubbed = Math.max(1, f.number * 3 / 10);
                    f.number -= rubbed;
                }
                rubs.add(new Rub(f.ownerId, me.userId, rubbed));
                feedPet(me.userId, rubbed);
                JsonObject d = new JsonObject();
                d.addProperty("rubNumber", rubbed);
                d.addProperty("residueNumber", f.number);
                return answer(d);
            }
            case "/breed/getLevelAward": {
                int level = (int) StandInServer.parseLong(params.get("level"));
                if (level < 1 || level > PET_MAX_LEVEL) return StandInServer.rc("code", 1, "no such level");
                return answer(petAward(level));
            }
            case "/breed/sellPet": {
                Pet p = pet(me.userId);
                int level;
                synchronized (p) {
                    if (p.petId != StandInServer.parseLong(params.get("petId"))) return StandInServer.rc("code", 1, "not your pet");
                    if (p.level <= 1) return StandInServer.rc("code", 1, "the pet is too young to sell");
                    level = p.level;
                    p.petId = nextPetId.getAndIncrement();
                    p.level = 1;
                    p.exp = 0;
                }
                changeGold(me.userId, (long) level * PET_SELL_GOLD);
                return answer(petAward(level));
            }
            case "/breed/getUserTaskList": {
                JsonArray list = new JsonArray();
                boolean all = true;
                for (Object[] t : PET_TASKS) {
                    boolean done = petTaskDone(me.userId, (Integer) t[0]);
                    all &= done;
                    JsonObject o = new JsonObject();
                    o.addProperty("taskType", (Integer) t[0]);
                    o.addProperty("taskName", (String) t[1]);
                    o.addProperty("progress", done ? 1 : 0);
                    o.addProperty("totalProgress", 1);
                    o.addProperty("fodderNumber", (Integer) t[2]);
                    o.addProperty("isComplete", done ? 1 : 0);
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("taskList", list);
                d.addProperty("isAllDO", all ? 1 : 0);
                return answer(d);
            }
            case "/breed/completeGoodValuation":
                if (!goodValued.add(me.userId)) return StandInServer.rc("code", 1, "already rated");
                return StandInServer.data(null);
            case "/breed/getChatContent": { // what a pet of the level says: the fodder its level needs to grow
                int level = (int) StandInServer.parseLong(params.get("petLevel"));
                if (level < 1 || level > PET_MAX_LEVEL) return StandInServer.rc("code", 1, "no such level");
                JsonObject d = new JsonObject();
                d.addProperty("chatContent", level >= PET_MAX_LEVEL ? "LV" + level + ": I'm fully grown"
                        : "LV" + level + ": " + level * PET_LEVEL_EXP + "g of fodder takes me to LV" + (level + 1));
                return answer(d);
            }
            case "/breed/getDynamicsList": {
                List<Rub> mine = new ArrayList<>();
                synchronized (rubs) {
                    for (Rub r : rubs) if (r.ownerId == me.userId) mine.add(0, r);
                }
                int start = (int) StandInServer.parseLong(params.get("start"));
                int end = (int) StandInServer.parseLong(params.get("end"));
                ProfileApi profiles = ProfileApi.of(store);
                JsonArray list = new JsonArray();
                for (Rub r : page(mine, Math.max(0, start), Math.max(0, end - start))) {
                    Store.User u = store.users.get(r.rubberId);
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", r.rubberId);
                    o.addProperty("nickname", u == null ? "" : u.nickname);
                    o.addProperty("gender", profiles.profile(r.rubberId).gender);
                    o.addProperty("portrait", "");
                    o.addProperty("rubNumber", r.number);
                    o.addProperty("rubTime", r.time);
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("dynamicsList", list);
                return answer(d);
            }
            case "/breed/getFollowList": {
                List<Store.User> users = new ArrayList<>();
                synchronized (me.follows) {
                    for (Long id : me.follows) if (store.users.containsKey(id)) users.add(store.users.get(id));
                }
                return stealList(users, me.userId, params);
            }
            case "/breed/getRecommendList": {
                List<Store.User> users = new ArrayList<>();
                for (Store.User u : store.users.values()) {
                    if (!u.guest && u.userId != me.userId && !me.follows.contains(u.userId) && canRub(u.userId, me.userId)) users.add(u);
                }
                users.sort((a, b) -> Long.compare(a.userId, b.userId));
                return stealList(users, me.userId, params);
            }
            default:
                return null;
        }
    }

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        JsonObject feedAnswer = feed(funcTag, p, me);
        if (feedAnswer != null) return feedAnswer;
        JsonObject feedChange = feedChanges(funcTag, p, me);
        if (feedChange != null) return feedChange;
        JsonObject bonusAnswer = bonus(funcTag, p, me);
        if (bonusAnswer != null) return bonusAnswer;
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
        if ("/user/gift/userGiftList".equals(path)) return giftWall(StandInServer.parseLong(params.get("targetUserId")));
        JsonObject breedAnswer = breed(path, params, me);
        if (breedAnswer != null) return breedAnswer;
        JsonObject aiAnswer = ai(path, params, me);
        if (aiAnswer != null) return aiAnswer;
        // a room's welfare panel claims a finished daily task's gold (GetTaskAwardReq)
        if ("/userApi/task/getAward".equals(path)) return taskAward(params, me);
        switch (path) {
            case "/userApi/task/getUserTaskInfo":
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                return StandInServer.data(taskInfo(me.userId));
            case "/userApi/task/signUp":
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                return signUp(me.userId, params.get("signDays"));
            case "/userApi/task/getExtraAward":
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                return extraAward(me.userId, (int) StandInServer.parseLong(params.get("taskCategory")));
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
            case "/singersplit/getIncomeOutline": { // InviteAllIncomeReq: its userId's invite income (thousandths of a yuan), no token
                long[] income = inviteIncomes.getOrDefault(StandInServer.parseLong(params.get("userId")), new long[3]);
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("accountBalance", income[0]);
                o.addProperty("yesterdayIncome", income[1]);
                o.addProperty("totalIncome", income[2]);
                return o;
            }
            case "/singersplit/getInviteList": { // InviteActorReq names the inviter in its userId parameter (another's, on an invited anchor's page)
                long leaderId = given(params.get("userId")) || me == null ? StandInServer.parseLong(params.get("userId")) : me.userId;
                if (!store.users.containsKey(leaderId)) return StandInServer.rc("code", 1, "no such user");
                return invites(leaderId, params);
            }
            case "/singersplit/getLiveTaskProgress": // InviteLiveReq: the invited anchor's (actorId) task progress
                return liveTaskProgress(StandInServer.parseLong(params.get("actorId")));
            case "/profileSecurity/chatFriend/getChatFriendList": // the Discover tab's dating page (DateDynamicListReq)
                return chatFriends(me != null ? me.userId : StandInServer.parseLong(params.get("userId")), // it names its user by id alone (no token)
                        (int) StandInServer.parseLong(params.get("start")), (int) StandInServer.parseLong(params.get("num")));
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

    /**
     * The users one may chat with on the dating page (DateDynamicBean keys): the registered users but the caller, by id, from
     * the 1-based start, num of them; the profile gives gender and introduction, the room whether one is live. The stand-in
     * keeps no logouts: an offline user's last time is the last login (or the sign-up, if none).
     */
    private JsonObject chatFriends(long self, int start, int num) {
        List<Store.User> all = new ArrayList<>();
        for (Store.User u : store.users.values()) if (!u.guest && u.userId != self) all.add(u);
        all.sort((a, b) -> Long.compare(a.userId, b.userId));
        ProfileApi profiles = ProfileApi.of(store);
        JsonArray items = new JsonArray();
        for (Store.User u : page(all, Math.max(1, start) - 1, num <= 0 ? 20 : num)) {
            Store.Room room = store.rooms.get(u.userId);
            ProfileApi.Profile pr = profiles.profile(u.userId);
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("nickName", u.nickname);
            o.addProperty("portrait", "");
            o.addProperty("gender", pr.gender);
            if (pr.introduce != null) o.addProperty("introduction", pr.introduce);
            o.addProperty("onlineStatus", u.token != null ? 1 : 0);
            o.addProperty("lastLogoutTime", Math.max(u.lastLoginTime, u.registerTime));
            o.addProperty("isLive", room != null && room.live ? 1 : 0);
            if (room != null) {
                o.addProperty("currentRoomId", room.roomId);
                o.addProperty("roomSource", room.roomSource);
            }
            items.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        return StandInServer.data(d);
    }

    /** A picture as the album lists it (AICollectionData). */
    private static JsonObject pictureJson(Picture p) {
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
        return o;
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
            items.add(pictureJson(hits.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", hits.size());
        o.addProperty("pageNum", pageNum);
        o.addProperty("pageCount", (hits.size() + pageSize - 1) / pageSize);
        o.add("items", items);
        return o;
    }

    /**
     * The anchor's invite task in InviteLiveBean's keys: the targets, her seconds live (the stand-in keeps no past lives,
     * so only the live going on counts) and the worth of the gifts she received in the rooms.
     */
    private JsonObject liveTaskProgress(long actorId) {
        if (!store.users.containsKey(actorId)) return StandInServer.rc("code", 1, "no such user");
        long live = 0, gifts = 0;
        for (Store.Room r : store.rooms.values()) {
            if (r.actorId == actorId && r.live && r.liveStartTime > 0) live += (System.currentTimeMillis() - r.liveStartTime) / 1000;
        }
        for (ProfileApi.GiftSent g : ProfileApi.of(store).giftsSent()) if (g.receiver == actorId) gifts += g.count * g.price;
        JsonObject o = StandInServer.rc("code", 0, null);
        o.addProperty("taskLiveTime", inviteTaskLiveSeconds);
        o.addProperty("liveTime", live);
        o.addProperty("taskGiftAmount", inviteTaskGiftWorth);
        o.addProperty("giftAmount", gifts);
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

    /**
     * First day of the user's seven-day cycle that today belongs to; today if there is none (never
     * signed in, or the last cycle's seven days are over): the cycle the next sign-in begins.
     */
    private LocalDate cycleStart(long userId) {
        LocalDate start = cycleStarts.get(userId);
        return start != null && today().isBefore(start.plusDays(7)) ? start : today();
    }

    private JsonObject taskInfo(long userId) {
        LocalDate today = today();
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
        o.addProperty("sevenDaysSignUpAwardGet", start.equals(sevenDayAwards.get(userId)) ? 1 : 0);
        o.add("dailyTaskInfo", dailyTasks(userId)); // the daily tasks
        return o;
    }

    /**
     * Signs the user in on {@code day} (today, or a missed day of this cycle) and pays its gold; a
     * sign-in with no cycle running begins one today.
     */
    private JsonObject signUp(long userId, String day) {
        LocalDate d;
        try {
            d = LocalDate.parse(day, DAY);
        } catch (RuntimeException e) {
            return StandInServer.rc("code", 1, "no sign-in day");
        }
        LocalDate start = cycleStart(userId);
        if (d.isAfter(today()) || d.isBefore(start)) return StandInServer.rc("code", 1, "not a day of this sign-in");
        if (!days(userId).add(day)) return StandInServer.rc("code", 1, "already signed in");
        cycleStarts.put(userId, start);
        int n = (int) (d.toEpochDay() - start.toEpochDay()) + 1;
        gold.merge(userId, (long) n * SIGN_GOLD, Long::sum);
        return goldAward(n * SIGN_GOLD);
    }

    /**
     * GetTaskExtraAwardReq (taskCategory): category 1 is the seven-day sign-in award, paid once a
     * cycle whose seven days are all signed; the stand-in has no total tasks of other categories.
     */
    private JsonObject extraAward(long userId, int taskCategory) {
        if (taskCategory != 1) return StandInServer.rc("code", 40000014, "no such task");
        LocalDate start = cycleStart(userId);
        if (streakUpTo(userId, start.plusDays(6)) < 7) return StandInServer.rc("code", 40000016, "the seven days are not all signed");
        if (start.equals(sevenDayAwards.put(userId, start))) return StandInServer.rc("code", 40000015, "the award is claimed already");
        gold.merge(userId, (long) SEVEN_DAYS_GOLD, Long::sum);
        return goldAward(SEVEN_DAYS_GOLD);
    }

    /** The answer to a claim that paid gold: one award of that count. */
    private static JsonObject goldAward(int count) {
        JsonObject award = new JsonObject();
        award.addProperty("count", count);
        award.addProperty("propId", "0");
        award.addProperty("propType", 0);
        JsonArray awards = new JsonArray();
        awards.add(award);
        JsonObject o = new JsonObject();
        o.add("awards", awards);
        return StandInServer.data(o);
    }

    // ------------------------------------------------------------------ AI companions (/aiApi)
    // Each user's AI companions (made by createAi, the one with status 1 is the one the user chats
    // with) and the chat lines with each companion. The server's drawing of a companion's picture
    // is not done by the stand-in: a test finishes it with finishAi (the picture also goes into the
    // user's album as a picture of the companion itself, in use).

    /** Prices and the creations each user gets before buying more (stand-in settings). */
    private static final int AI_FREE_CREATIONS = 1;
    private static final long AI_CREATE_PRICE = 500;
    /** Coins a quick draw (a sketch from the album, or a redraw of one) takes. */
    private static final long AI_SKETCH_PRICE = 100;
    /** Coins the super size (full-size download) of an unpaid album picture takes. */
    private static final long AI_SUPERSIZE_PRICE = 500;
    private static final int AI_STATUS_INACTIVE = 0, AI_STATUS_ACTIVE = 1, AI_STATUS_CREATING = 2;
    /** Words the word check refuses in a companion's name or love text. */
    private static final String[] AI_BLOCKED_WORDS = {"fuck", "shit", "wechat", "http"};

    /** One AI companion of a user, as createAi stored it. */
    public static final class Companion {
        public final long id;
        public final long userId;
        public volatile String nickname;
        public final String love;
        public final int pictureId;
        public final int modelId;
        /** The chosen voices (id, weight) and tags (id), as sent. */
        public final List<Integer> voiceIds = new ArrayList<>();
        public final List<Integer> tagIds = new ArrayList<>();
        public volatile int status = AI_STATUS_CREATING;
        public volatile String picture;
        public final long createTime = System.currentTimeMillis();

        Companion(long id, long userId, String nickname, String love, int pictureId, int modelId) {
            this.id = id;
            this.userId = userId;
            this.nickname = nickname;
            this.love = love;
            this.pictureId = pictureId;
            this.modelId = modelId;
        }
    }

    /** One line of a chat with a companion: type 1 sent by the user, 2 the companion's reply. */
    public static final class ChatLine {
        public final long companionId;
        public final int type;
        public final String msgId;
        public final String content;
        public final long chatId;
        public final long createTime;

        ChatLine(long companionId, int type, String msgId, String content, long chatId, long createTime) {
            this.companionId = companionId;
            this.type = type;
            this.msgId = msgId;
            this.content = content;
            this.chatId = chatId;
            this.createTime = createTime;
        }
    }

    private final AtomicLong nextCompanionId = new AtomicLong(301);
    private final AtomicLong nextChatId = new AtomicLong(9001);
    private final List<Companion> companions = Collections.synchronizedList(new ArrayList<>());
    private final List<ChatLine> chatLines = Collections.synchronizedList(new ArrayList<>());
    private final Map<Long, Integer> aiOpen = new ConcurrentHashMap<>();
    private final Map<Long, Integer> aiCreations = new ConcurrentHashMap<>();
    /** When each user last read the chat (replies after it are unread). */
    private final Map<Long, Long> chatRead = new ConcurrentHashMap<>();
    private long lastChatTime;

    public List<Companion> companions(long userId) {
        List<Companion> out = new ArrayList<>();
        synchronized (companions) {
            for (Companion c : companions) if (c.userId == userId) out.add(c);
        }
        return out;
    }

    /** The companion the user chats with (status 1), or null. */
    public Companion activeCompanion(long userId) {
        for (Companion c : companions(userId)) if (c.status == AI_STATUS_ACTIVE) return c;
        return null;
    }

    /** The chat lines with a companion, oldest first. */
    public List<ChatLine> chat(long companionId) {
        List<ChatLine> out = new ArrayList<>();
        synchronized (chatLines) {
            for (ChatLine l : chatLines) if (l.companionId == companionId) out.add(l);
        }
        return out;
    }

    public boolean aiOpen(long userId) {
        return aiOpen.getOrDefault(userId, 0) == 1;
    }

    /** The user turns the AI feature on or off (aiFunctionOpen). */
    public void openAi(long userId, boolean open) {
        aiOpen.put(userId, open ? 1 : 0);
    }

    /**
     * Stores a new companion of the user, being drawn (status 2), as createAi does; null when the
     * user has no creation left.
     */
    public Companion createAi(long userId, String nickname, String love, int pictureId, int modelId,
                              List<Integer> voiceIds, List<Integer> tagIds) {
        synchronized (aiCreations) {
            int left = aiCreations.getOrDefault(userId, AI_FREE_CREATIONS);
            if (left <= 0) return null;
            aiCreations.put(userId, left - 1);
        }
        Companion c = new Companion(nextCompanionId.getAndIncrement(), userId, nickname, love, pictureId, modelId);
        c.voiceIds.addAll(voiceIds);
        c.tagIds.addAll(tagIds);
        companions.add(c);
        return c;
    }

    /**
     * The server's drawing of the companion is done: it gets its picture (also kept in the user's
     * album, in use) and becomes the one the user chats with unless another one already is.
     */
    public void finishAi(long companionId, String pictureUrl, int width, int height) {
        Companion c = companion(companionId);
        if (c == null || c.status != AI_STATUS_CREATING) return;
        c.picture = pictureUrl;
        addPicture(c.userId, 1, pictureUrl, width, height).inUse = true;
        c.status = activeCompanion(c.userId) == null ? AI_STATUS_ACTIVE : AI_STATUS_INACTIVE;
    }

    private Companion companion(long id) {
        synchronized (companions) {
            for (Companion c : companions) if (c.id == id) return c;
        }
        return null;
    }

    /** A quick draw (sketch) the user paid for: drawn by the server's AI (a test finishes it with finishSketch). */
    public static final class Sketch {
        public final String key;
        public final long userId;
        public final String prompt;
        public volatile Picture picture;

        Sketch(String key, long userId, String prompt) {
            this.key = key;
            this.userId = userId;
            this.prompt = prompt;
        }
    }

    private final Map<String, Sketch> sketches = new ConcurrentHashMap<>();
    private final AtomicLong nextSketch = new AtomicLong(1);

    /** The user's sketches, oldest first. */
    public List<Sketch> sketches(long userId) {
        List<Sketch> out = new ArrayList<>();
        for (Sketch k : sketches.values()) if (k.userId == userId) out.add(k);
        out.sort((a, b) -> a.key.compareTo(b.key));
        return out;
    }

    /** The server's drawing of the sketch is done: its picture goes into the user's album, paid (the draw was paid). */
    public void finishSketch(String key, String pictureUrl, int width, int height) {
        Sketch k = sketches.get(key);
        if (k == null || k.picture != null) return;
        Picture p = addPicture(k.userId, 2, pictureUrl, width, height);
        p.paid = true;
        p.prompt = k.prompt;
        k.picture = p;
    }

    private JsonObject sketch(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/aiApi/companionCollection/quickDraw": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                StringBuilder prompt = new StringBuilder();
                for (int id : ids(params.get("paramList"))) {
                    for (Object[] cat : AI_CATALOGS) {
                        for (AiTag t : tagsOf((int) cat[0])) if (t.id == id) prompt.append(prompt.length() > 0 ? ", " : "").append(t.text);
                    }
                }
                if (prompt.length() == 0) return StandInServer.rc("code", 1, "no tags chosen");
                return newSketch(me.userId, prompt.toString());
            }
            case "/aiApi/companionCollection/onceAgain": { // Redraw: a new quick draw of the picture's prompt (AIChatUserPaintData)
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Picture p = myPicture(me.userId, params.get("cid"));
                if (p == null) return StandInServer.rc("code", 1, "no such picture");
                if (p.prompt == null) return StandInServer.rc("code", 1, "no prompt kept for this picture");
                return newSketch(me.userId, p.prompt);
            }
            case "/aiApi/companionCollection/superSize": { // the full-size picture, paid in coins; 40001002: paid already
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Picture p = myPicture(me.userId, params.get("picId"));
                if (p == null) return StandInServer.rc("code", 1, "no such picture");
                if (p.paid) return StandInServer.rc("code", 40001002, "paid already");
                MoneyApi money = MoneyApi.of(store);
                if (!money.spend(me.userId, AI_SUPERSIZE_PRICE)) return StandInServer.rc("code", 40001001, "not enough coins");
                p.paid = true;
                return StandInServer.data(null);
            }
            case "/aiApi/companionCollection/generatingInfo": { // AICollectionGeneratingInfo: the stand-in keeps one size, made once paid
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Picture p = myPicture(me.userId, params.get("picId"));
                if (p == null) return StandInServer.rc("code", 1, "no such picture");
                JsonObject d = new JsonObject();
                d.addProperty("isGenerated", p.paid);
                if (p.paid) d.addProperty("picUrl", p.url);
                return StandInServer.data(d);
            }
            case "/aiApi/companionCollection/getPictureByKey": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Sketch k = params.get("paintingKey") == null ? null : sketches.get(params.get("paintingKey"));
                if (k == null || k.userId != me.userId) return StandInServer.rc("code", 1, "no such drawing");
                Picture p = k.picture;
                JsonObject d = new JsonObject();
                d.addProperty("prompt", k.prompt);
                d.addProperty("state", p == null ? 1 : 2);
                if (p != null) {
                    d.addProperty("aiPictureId", p.id);
                    d.addProperty("aiPicture", p.url);
                    d.add("userCompanionCollection", pictureJson(p));
                }
                return StandInServer.data(d);
            }
            default:
                return null;
        }
    }

    /** Takes the price of a quick draw and starts drawing the prompt (a test finishes it): its key and the coins left. */
    private JsonObject newSketch(long userId, String prompt) {
        MoneyApi money = MoneyApi.of(store);
        if (!money.spend(userId, AI_SKETCH_PRICE)) return StandInServer.rc("code", 40001001, "not enough coins");
        long left = money.balance(userId);
        String key = String.format("sketch-%06d", nextSketch.getAndIncrement());
        sketches.put(key, new Sketch(key, userId, prompt));
        JsonObject d = new JsonObject();
        d.addProperty("paintingKey", key);
        d.addProperty("showMoney", left);
        return StandInServer.data(d);
    }

    /** The user's album picture of the given id, or null. */
    private Picture myPicture(long userId, String id) {
        long picId = StandInServer.parseLong(id);
        for (Picture p : pictures(userId)) if (p.id == picId) return p;
        return null;
    }

    private JsonObject ai(String path, Map<String, String> params, Store.User me) {
        if (path.equals("/aiApi/getAiParamConfig")) return StandInServer.data(aiParamConfig());
        JsonObject sketchAnswer = sketch(path, params, me);
        if (sketchAnswer != null) return sketchAnswer;
        if (!path.startsWith("/aiApi/") || path.startsWith("/aiApi/companionCollection/")) return null;
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        switch (path) {
            case "/aiApi/getUserAiFunctionInfo": {
                JsonObject d = new JsonObject();
                d.addProperty("createAiBalance", aiCreations.getOrDefault(me.userId, AI_FREE_CREATIONS));
                d.addProperty("createAiPrice", AI_CREATE_PRICE);
                d.addProperty("quickDrawPrice", AI_SKETCH_PRICE);
                d.addProperty("onceAgainPrice", AI_SKETCH_PRICE);
                d.addProperty("downloadPicturePrice", AI_SUPERSIZE_PRICE);
                d.addProperty("aiFunctionOpen", aiOpen.getOrDefault(me.userId, 0));
                d.addProperty("updateAiNamePrice", 0);
                d.addProperty("updateAiPicturePrice", 0);
                d.addProperty("unreadShowType", 1);
                d.addProperty("show", 1);
                return StandInServer.data(d);
            }
            case "/aiApi/aiFunctionOpen":
                openAi(me.userId, StandInServer.parseLong(params.get("open")) == 1);
                return StandInServer.data(null);
            case "/aiApi/getAiPartner": {
                List<Companion> mine = companions(me.userId);
                Collections.reverse(mine);
                JsonArray list = new JsonArray();
                for (Companion c : mine) list.add(aiInfo(c));
                JsonObject o = StandInServer.data(null);
                o.add("data", list);
                return o;
            }
            case "/aiApi/getAiById": {
                Companion c = companion(StandInServer.parseLong(params.get("aiId")));
                return StandInServer.data(c == null || c.userId != me.userId ? null : aiInfo(c));
            }
            case "/aiApi/wordCheck":
                return blocked(params.get("aiNickname")) || blocked(params.get("aiLove"))
                        ? StandInServer.rc("code", 31000000, "the words are not allowed") : StandInServer.data(null);
            case "/aiApi/createAi": {
                String nickname = params.get("nickname"), love = params.get("love");
                if (!aiOpen(me.userId)) return StandInServer.rc("code", 1, "the AI feature is off");
                if (!given(nickname) || !given(love)) return StandInServer.rc("code", 1, "name and love text needed");
                if (blocked(nickname) || blocked(love)) return StandInServer.rc("code", 31000000, "the words are not allowed");
                List<Integer> voices = ids(params.get("voiceList")), tags = ids(params.get("paramList"));
                if (voices.isEmpty()) return StandInServer.rc("code", 1, "no voice chosen");
                Companion c = createAi(me.userId, nickname.trim(), love.trim(), (int) StandInServer.parseLong(params.get("aiPictureId")),
                        (int) StandInServer.parseLong(params.get("modelId")), voices, tags);
                if (c == null) return StandInServer.rc("code", 7, "no creation left");
                JsonObject o = StandInServer.data(null);
                o.addProperty("data", c.id);
                return o;
            }
            case "/aiApi/statusChange": {
                Companion c = companion(StandInServer.parseLong(params.get("aiId")));
                if (c == null || c.userId != me.userId || c.status == AI_STATUS_CREATING) return StandInServer.rc("code", 1, "no such companion");
                int status = (int) StandInServer.parseLong(params.get("status"));
                if (status == AI_STATUS_ACTIVE) {
                    for (Companion other : companions(me.userId)) if (other.status == AI_STATUS_ACTIVE) other.status = AI_STATUS_INACTIVE;
                }
                c.status = status == AI_STATUS_ACTIVE ? AI_STATUS_ACTIVE : AI_STATUS_INACTIVE;
                return StandInServer.data(null);
            }
            case "/aiApi/delete": {
                Companion c = companion(StandInServer.parseLong(params.get("aiId")));
                if (c == null || c.userId != me.userId) return StandInServer.rc("code", 1, "no such companion");
                companions.remove(c);
                synchronized (chatLines) {
                    chatLines.removeIf(l -> l.companionId == c.id);
                }
                return StandInServer.data(null);
            }
            case "/aiApi/updateAiPartner": {
                Companion c = activeCompanion(me.userId);
                if (c == null) return StandInServer.rc("code", 40001006, "no AI companion");
                if (given(params.get("nickname"))) {
                    if (blocked(params.get("nickname"))) return StandInServer.rc("code", 31000000, "the words are not allowed");
                    c.nickname = params.get("nickname").trim();
                } else if (given(params.get("aiPictureId"))) {
                    long picId = StandInServer.parseLong(params.get("aiPictureId"));
                    Picture chosen = null;
                    for (Picture p : pictures(me.userId)) if (p.id == picId) chosen = p;
                    if (chosen == null) return StandInServer.rc("code", 1, "no such picture");
                    for (Picture p : pictures(me.userId)) if (c.picture != null && c.picture.equals(p.url)) p.inUse = false;
                    chosen.inUse = true;
                    c.picture = chosen.url;
                }
                return StandInServer.data(null);
            }
            case "/aiApi/chat/unreadMsg": {
                Companion c = activeCompanion(me.userId);
                if (c == null) return StandInServer.rc("code", 40001006, "no AI companion");
                long read = chatRead.getOrDefault(me.userId, 0L);
                int unread = 0;
                ChatLine last = null;
                for (ChatLine l : chat(c.id)) {
                    if (l.type != 2) continue;
                    last = l;
                    if (l.createTime > read) unread++;
                }
                JsonObject d = new JsonObject();
                d.addProperty("unreadCount", unread);
                d.addProperty("lastMsg", last == null ? null : last.content);
                d.addProperty("lastMsgTime", last == null ? 0 : last.createTime);
                d.addProperty("aiPicture", c.picture);
                d.addProperty("aiNickname", c.nickname);
                return StandInServer.data(d);
            }
            case "/aiApi/chat/chatInit": {
                Companion c = activeCompanion(me.userId);
                if (c == null) return StandInServer.rc("code", 40001006, "no AI companion");
                chatRead.put(me.userId, chatClock());
                JsonObject d = new JsonObject();
                d.addProperty("aiName", c.nickname);
                d.addProperty("chatBackground", c.picture);
                d.addProperty("paintingKeyType", 0);
                return StandInServer.data(d);
            }
            case "/aiApi/chat/getChatRecord": {
                Companion c = activeCompanion(me.userId);
                if (c == null) return StandInServer.rc("code", 40001006, "no AI companion");
                String before = params.get("queryTime");
                int size = given(params.get("pageSize")) ? (int) StandInServer.parseLong(params.get("pageSize")) : 20;
                List<ChatLine> older = new ArrayList<>();
                for (ChatLine l : chat(c.id)) {
                    if (!given(before) || l.createTime < StandInServer.parseLong(before)) older.add(l);
                }
                JsonArray list = new JsonArray();
                for (ChatLine l : older.subList(Math.max(0, older.size() - size), older.size())) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", l.type);
                    o.addProperty("msgId", l.msgId);
                    o.addProperty("content", l.content);
                    o.addProperty("createTime", l.createTime);
                    if (l.type == 2) o.addProperty("chatId", l.chatId);
                    list.add(o);
                }
                JsonObject o = StandInServer.data(null);
                o.add("data", list);
                return o;
            }
            case "/aiApi/chat/send": {
                Companion c = activeCompanion(me.userId);
                if (c == null) return StandInServer.rc("code", 40001006, "no AI companion");
                String text = params.get("content");
                if (!given(text) || text.trim().isEmpty()) return StandInServer.rc("code", 1, "empty message");
                String msgId = params.get("msgId");
                chatLines.add(new ChatLine(c.id, 1, msgId, text, 0, chatClock()));
                ChatLine reply = new ChatLine(c.id, 2, msgId, reply(c, text.trim()), nextChatId.getAndIncrement(), chatClock());
                chatLines.add(reply);
                chatRead.put(me.userId, reply.createTime);
                JsonObject d = new JsonObject();
                d.addProperty("msgId", msgId);
                d.addProperty("reply", reply.content);
                d.addProperty("chatId", reply.chatId);
                return StandInServer.data(d);
            }
            default:
                return null;
        }
    }

    /** Strictly increasing times for chat lines, so paging by time never splits equal times. */
    private synchronized long chatClock() {
        lastChatTime = Math.max(System.currentTimeMillis(), lastChatTime + 1);
        return lastChatTime;
    }

    /**
     * The companion's answer: formed from what the user wrote, in the companion's character (the
     * first personality tag chosen at creation) and naming what it loves.
     */
    private String reply(Companion c, String text) {
        String character = null;
        for (AiTag t : tagsOf(AI_PERSONALITY)) if (c.tagIds.contains(t.id)) { character = t.text; break; }
        String said = text.length() > 40 ? text.substring(0, 40) + "..." : text;
        boolean question = text.endsWith("?") || text.endsWith("\uFF1F");
        return (character == null ? "" : "(" + character + ") ")
                + (question ? "You ask \"" + said + "\" - let me think about it with you."
                            : "You say \"" + said + "\" - tell me more.")
                + " I love " + c.love + ".";
    }

    private static boolean blocked(String s) {
        if (s == null) return false;
        String low = s.toLowerCase();
        for (String w : AI_BLOCKED_WORDS) if (low.contains(w)) return true;
        return false;
    }

    /** The ids of a JSON array of objects with an "id" (voiceList, paramList as the client sends them). */
    private static List<Integer> ids(String json) {
        List<Integer> out = new ArrayList<>();
        if (!given(json)) return out;
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(json).getAsJsonArray()) {
            out.add(e.getAsJsonObject().get("id").getAsInt());
        }
        return out;
    }

    private static JsonObject aiInfo(Companion c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("nickname", c.nickname);
        o.addProperty("description", c.love);
        o.addProperty("picture", c.picture);
        o.addProperty("smallPicture", c.picture);
        o.addProperty("status", c.status);
        return o;
    }

    // The settings offered for a new companion: catalogs of tags (the first is shown on the first
    // screen, the others on the second), drawing models, voices and the pools of random names.
    private static final class AiTag {
        final int id;
        final String text;

        AiTag(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    private static final int AI_PERSONALITY = 1;
    private static final Object[][] AI_CATALOGS = {
            // catalogId, name, minSelect, maxSelect, tags (id, text)...
            {AI_PERSONALITY, "Personality", 1, 2, 11, "gentle", 12, "cheerful", 13, "witty", 14, "calm"},
            {2, "Hair", 1, 1, 21, "long hair", 22, "short hair", 23, "ponytail"},
            {3, "Clothes", 0, 1, 31, "dress", 32, "hoodie", 33, "suit"},
    };

    private static List<AiTag> tagsOf(int catalogId) {
        List<AiTag> out = new ArrayList<>();
        for (Object[] cat : AI_CATALOGS) {
            if ((int) cat[0] != catalogId) continue;
            for (int i = 4; i + 1 < cat.length; i += 2) out.add(new AiTag((int) cat[i], (String) cat[i + 1]));
        }
        return out;
    }

    private static JsonObject aiParamConfig() {
        JsonArray catalogs = new JsonArray();
        for (Object[] cat : AI_CATALOGS) {
            JsonObject c = new JsonObject();
            c.addProperty("catalogId", (int) cat[0]);
            c.addProperty("catalogName", (String) cat[1]);
            c.addProperty("catalogType", 0);
            c.addProperty("minSelect", (int) cat[2]);
            c.addProperty("maxSelect", (int) cat[3]);
            c.add("paramList", tags(tagsOf((int) cat[0])));
            catalogs.add(c);
        }
        JsonObject d = new JsonObject();
        d.add("catalogList", catalogs);
        d.add("modelList", tags(java.util.Arrays.asList(new AiTag(41, "anime"), new AiTag(42, "realistic"))));
        JsonArray voices = new JsonArray();
        String[] voiceNames = {"soft", "bright", "deep"};
        for (int i = 0; i < voiceNames.length; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("id", 51 + i);
            v.addProperty("description", voiceNames[i]);
            v.addProperty("weight", 100);
            voices.add(v);
        }
        d.add("voiceConfigList", voices);
        JsonArray official = new JsonArray();
        String[] pictureNames = {"moonlight", "sunset"};
        for (int i = 0; i < pictureNames.length; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("pictureId", 61 + i);
            p.addProperty("name", pictureNames[i]);
            official.add(p);
        }
        d.add("officialPicture", official);
        d.add("randomNickname", strings("Mira", "Lumi", "Kai"));
        d.add("randomLove", strings("rainy days", "old films", "the sea"));
        return d;
    }

    private static JsonArray tags(List<AiTag> tags) {
        JsonArray a = new JsonArray();
        for (AiTag t : tags) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("description", t.text);
            a.add(o);
        }
        return a;
    }

    private static JsonArray strings(String... s) {
        JsonArray a = new JsonArray();
        for (String x : s) a.add(x);
        return a;
    }

    // ------------------------------------------------------------------ feed (news, likes, comments)
    // The posts ("news") of all users, newest last, with who liked each and its comments. A post is
    // made by the publish request (FuncTag 20006002) from the files the upload stored, or by a test
    // with addNews; the user's news list (20006004) reads them back.

    /** One comment on a post. */
    public static final class Comment {
        public final long id;
        public final long newsId;
        public final long userId;
        public final String content;
        public final long time = System.currentTimeMillis();
        /** The users who praised the comment (20006019; 20006028 takes a praise back). */
        public final Set<Long> likedBy = Collections.synchronizedSet(new TreeSet<>());

        Comment(long id, long newsId, long userId, String content) {
            this.id = id;
            this.newsId = newsId;
            this.userId = userId;
            this.content = content;
        }
    }

    /** One post: text, its topic, its pictures (paths under the stand-in's file path) and its media. */
    public static final class News {
        public final long id;
        public final long userId;
        public final String content;
        public final String topic;
        public final long topicId;
        public final int newsType;
        public final List<String> pictures = new ArrayList<>();
        public final long publishedTime = System.currentTimeMillis();
        public final Set<Long> likedBy = Collections.synchronizedSet(new TreeSet<>());
        public final List<Comment> comments = Collections.synchronizedList(new ArrayList<>());
        /** The kind of media the publish request named ("mediaType": 1 pictures, 3 a video) and the video's uploaded file. */
        public volatile int mediaType;
        public volatile String mediaUrl;
        /** How often the post's media was played (52100104). */
        public final AtomicLong playTimes = new AtomicLong();

        News(long id, long userId, String content, String topic, long topicId, int newsType) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.topic = topic;
            this.topicId = topicId;
            this.newsType = newsType;
        }
    }

    /**
     * A post's publish state (20006025): the app keeps a post of state 3 as under review ("checking") and ends the wait
     * on 0, 1 and 2 alike, which it names no further. A stored post is published at once (every list shows it): 1.
     */
    static final int PUBLISHED = 1;

    private final AtomicLong nextNewsId = new AtomicLong(70001);
    private final AtomicLong nextCommentId = new AtomicLong(80001);
    private final List<News> newsList = Collections.synchronizedList(new ArrayList<>());
    /** The topics posts were made under, by name; a topic gets its id with its first post. */
    private final Map<String, Long> topics = new ConcurrentHashMap<>();
    private final AtomicLong nextTopicId = new AtomicLong(601);

    /** When each user last read the followed page (20000403): the Discover tab counts the followed users' posts after it. */
    private final Map<Long, Long> followedRead = new ConcurrentHashMap<>();

    /** A post of the user under the topic (or none) with the given picture paths (type 1: a picture post). */
    public News addNews(long userId, String topic, String content, String... pictures) {
        long topicId = topic == null || topic.isEmpty() ? 0 : topics.computeIfAbsent(topic, t -> nextTopicId.getAndIncrement());
        News n = new News(nextNewsId.getAndIncrement(), userId, content, topicId == 0 ? null : topic, topicId, 1);
        n.pictures.addAll(List.of(pictures));
        newsList.add(n);
        return n;
    }

    /** A comment of the user on the post, as the comment request (20006005) makes one. */
    public Comment addComment(long userId, News n, String content) {
        Comment c = new Comment(nextCommentId.getAndIncrement(), n.id, userId, content);
        n.comments.add(c);
        return c;
    }

    /** The user's posts, oldest first. */
    public List<News> news(long userId) {
        List<News> out = new ArrayList<>();
        synchronized (newsList) {
            for (News n : newsList) if (n.userId == userId) out.add(n);
        }
        return out;
    }

    private News newsById(long id) {
        synchronized (newsList) {
            for (News n : newsList) if (n.id == id) return n;
        }
        return null;
    }

    private JsonObject feed(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 20006004: // one user's posts, newest first; "orderId" is the user whose posts
                return userNews(RoomSocketServer.optLong(p, "orderId"), StandInServer.intOf(p, "start", 0),
                        StandInServer.intOf(p, "offset", 10), me);
            case 20006022: { // the hot posts (HotNewsListParser): every post, newest first
                List<News> all = new ArrayList<>();
                synchronized (newsList) {
                    for (News n : newsList) all.add(0, n);
                }
                JsonObject o = newsPage(all, StandInServer.intOf(p, "start", 0), StandInServer.intOf(p, "offset", 10), me);
                o.add("hotNewsList", o.remove("newsList"));
                return o;
            }
            case 20000402: { // the Discover tab's hot page (HotMediaNewListParser): every post as recommended, newest first,
                List<News> all = new ArrayList<>(); // the topics used most (its strip shows 8) and the first set of hot comments
                synchronized (newsList) {
                    for (News n : newsList) all.add(0, n);
                }
                JsonObject o = newsPage(all, 0, all.size(), me);
                o.add("recommendNewsList", o.remove("newsList"));
                o.add("hotTopicList", topicList(0, 8));
                o.add("hotCommentList", hotComments(me, 0));
                hotCommentsFrom.put(me == null ? 0 : me.userId, HOT_COMMENTS); // the next "change" (20006020) moves on from this set
                return o;
            }
            case 10002046: { // the Discover tab's count (DiscoverNumInfo): the followed users' posts since the caller last read the followed page
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                long read = followedRead.getOrDefault(me.userId, 0L);
                int count = 0;
                synchronized (newsList) {
                    for (News n : newsList) if (me.follows.contains(n.userId) && n.publishedTime > read) count++;
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("newsRemindCnt", count);
                return o;
            }
            case 20000403: { // the followed page (UserNewListParser): the posts of the users the caller follows, newest first
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                followedRead.put(me.userId, System.currentTimeMillis());
                List<News> followed = new ArrayList<>();
                synchronized (newsList) {
                    for (News n : newsList) if (me.follows.contains(n.userId)) followed.add(0, n);
                }
                int start = StandInServer.intOf(p, "start", 0), count = StandInServer.intOf(p, "offset", 10);
                JsonObject o = newsPage(followed, start, count, me);
                o.addProperty("isLastPage", start + count >= followed.size());
                return o;
            }
            case 20006023: { // the posts of a topic, newest first
                long topicId = RoomSocketServer.optLong(p, "topicId");
                String title = null;
                for (Map.Entry<String, Long> t : topics.entrySet()) if (t.getValue() == topicId) title = t.getKey();
                if (title == null) return StandInServer.rc("TagCode", 6070006, "no such topic");
                List<News> hits = new ArrayList<>();
                synchronized (newsList) {
                    for (News n : newsList) if (n.topicId == topicId) hits.add(0, n);
                }
                JsonObject o = newsPage(hits, StandInServer.intOf(p, "start", 0), StandInServer.intOf(p, "offset", 10), me);
                o.addProperty("title", title);
                o.addProperty("introduction", "");
                return o;
            }
            case 20006002: { // publish a post: its pictures are the uploaded files' paths, comma-joined
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                String content = RoomSocketServer.optString(p, "content");
                String images = RoomSocketServer.optString(p, "imageUrl");
                int mediaType = (int) RoomSocketServer.optLong(p, "mediaType");
                String media = mediaType == 3 ? RoomSocketServer.optString(p, "mediaUrl") : null;
                if (media != null && !UploadApi.of(store).files.containsKey(media)) {
                    return StandInServer.rc("TagCode", 1, "no such uploaded file");
                }
                if ((content == null || content.trim().isEmpty()) && (images == null || images.isEmpty()) && media == null) {
                    return StandInServer.rc("TagCode", 1, "nothing to publish");
                }
                String topic = RoomSocketServer.optString(p, "topic");
                long topicId = topic == null || topic.isEmpty() ? 0 : topics.computeIfAbsent(topic, t -> nextTopicId.getAndIncrement());
                News n = new News(nextNewsId.getAndIncrement(), me.userId, content == null ? "" : content,
                        topicId == 0 ? null : topic, topicId, (int) RoomSocketServer.optLong(p, "newsType"));
                if (images != null) {
                    for (String path : images.split(",")) if (!path.trim().isEmpty()) n.pictures.add(path.trim());
                }
                n.mediaType = mediaType;
                n.mediaUrl = media;
                newsList.add(n);
                JsonObject o = StandInServer.ok();
                o.addProperty("newsId", n.id);
                return o;
            }
            case 20006025: { // the publish state of the caller's posts ("newsIds", comma-joined) in the keys NewsStateParser reads
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonArray states = new JsonArray();
                String ids = RoomSocketServer.optString(p, "newsIds");
                for (String id : ids == null ? new String[0] : ids.split(",")) {
                    News n = newsById(StandInServer.parseLong(id.trim()));
                    if (n == null || n.userId != me.userId) continue; // unknown: the app keeps the state it has
                    JsonObject s = new JsonObject();
                    s.addProperty("newsId", n.id);
                    s.addProperty("state", PUBLISHED);
                    states.add(s);
                }
                JsonObject o = StandInServer.ok();
                o.add("stateArray", states);
                return o;
            }
            case 20006026: // like a post
            case 20006027: { // take the like back
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                News n = newsById(RoomSocketServer.optLong(p, "newsId"));
                if (n == null) return StandInServer.rc("TagCode", 1, "no such news");
                boolean changed = funcTag == 20006026 ? n.likedBy.add(me.userId) : n.likedBy.remove(me.userId);
                return changed ? StandInServer.ok() : StandInServer.rc("TagCode", 1, funcTag == 20006026 ? "already liked" : "not liked");
            }
            case 20006012: { // one post (UserNewParser): its keys at the answer's top
                News n = newsById(RoomSocketServer.optLong(p, "newsId"));
                if (n == null) return StandInServer.rc("TagCode", 1, "no such news");
                JsonObject o = newsPage(List.of(n), 0, 1, me);
                for (Map.Entry<String, JsonElement> e : o.remove("newsList").getAsJsonArray().get(0).getAsJsonObject().entrySet()) {
                    o.add(e.getKey(), e.getValue());
                }
                o.addProperty("isFollowed", me != null && me.follows.contains(n.userId) ? 1 : 0);
                return o;
            }
            case 20006007: { // a post's comments (NewsCommentListParser), newest first; "start" is the first, "offset" how many
                News n = newsById(RoomSocketServer.optLong(p, "newsId"));
                if (n == null) return StandInServer.rc("TagCode", 1, "no such news");
                List<Comment> all = new ArrayList<>();
                synchronized (n.comments) {
                    for (Comment c : n.comments) all.add(0, c);
                }
                int start = StandInServer.intOf(p, "start", 0), count = StandInServer.intOf(p, "offset", 20);
                JsonArray list = new JsonArray();
                for (Comment c : page(all, start, count)) {
                    Store.User author = store.users.get(c.userId);
                    JsonObject co = new JsonObject();
                    co.addProperty("commentId", c.id);
                    co.addProperty("newsId", c.newsId);
                    co.addProperty("userId", c.userId);
                    co.addProperty("nickName", author == null ? "" : author.nickname);
                    co.addProperty("content", c.content);
                    co.addProperty("commentTime", c.time);
                    co.addProperty("praiseNum", c.likedBy.size());
                    co.addProperty("isPraise", me != null && c.likedBy.contains(me.userId) ? 1 : 0);
                    list.add(co);
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("pathPrefix", "");
                o.add("commentList", list);
                return o;
            }
            case 20006005: { // comment on a post
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                News n = newsById(RoomSocketServer.optLong(p, "newsId"));
                String content = RoomSocketServer.optString(p, "content");
                if (n == null) return StandInServer.rc("TagCode", 1, "no such news");
                if (content == null || content.trim().isEmpty()) return StandInServer.rc("TagCode", 1, "empty comment");
                synchronized (n.comments) { // the same words again from the same user: refused, naming the first
                    for (Comment old : n.comments) {
                        if (old.userId != me.userId || !old.content.equals(content)) continue;
                        JsonObject o = StandInServer.rc("TagCode", 6050007, "the same comment was already posted");
                        o.addProperty("commentId", old.id);
                        return o;
                    }
                }
                Comment c = addComment(me.userId, n, content);
                JsonObject o = StandInServer.ok();
                o.addProperty("commentId", c.id);
                return o;
            }
            case 20006029: // the comments on the posts of a topic ("topicId"), the most used first
            case 20006021: { // the recommended comments (type 0) or topics (type 1) (TopicCommentParser): the most used first, "count" of them
                boolean topicsAsked = funcTag == 20006021 && StandInServer.intOf(p, "type", 0) == 1;
                long topicId = funcTag == 20006029 ? RoomSocketServer.optLong(p, "topicId") : 0;
                Map<String, Integer> uses = new java.util.LinkedHashMap<>();
                synchronized (newsList) {
                    for (News n : newsList) {
                        if (topicId != 0 && n.topicId != topicId) continue;
                        if (topicsAsked && n.topic != null) uses.merge(n.topic, 1, Integer::sum);
                        if (!topicsAsked) synchronized (n.comments) {
                            for (Comment c : n.comments) uses.merge(c.content, 1, Integer::sum);
                        }
                    }
                }
                List<String> most = new ArrayList<>(uses.keySet());
                most.sort((a, b) -> uses.get(b) - uses.get(a));
                JsonArray list = new JsonArray();
                for (String s : page(most, 0, StandInServer.intOf(p, "count", 20))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("content", s);
                    list.add(o);
                }
                JsonObject o = StandInServer.ok();
                o.add(topicsAsked ? "topicList" : "commentList", list);
                return o;
            }
            default:
                return null;
        }
    }

    /** The comments that the hot page's comment row shows at a time. */
    private static final int HOT_COMMENTS = 10;
    /** Where each user's next "change" of the hot comments (20006020) starts. */
    private final Map<Long, Integer> hotCommentsFrom = new ConcurrentHashMap<>();

    /** The topics with their posts counted ("newsCount"), the most used first (PopularTopicListParser's keys). */
    private JsonArray topicList(int start, int count) {
        Map<Long, Integer> uses = new java.util.HashMap<>();
        synchronized (newsList) {
            for (News n : newsList) if (n.topicId != 0) uses.merge(n.topicId, 1, Integer::sum);
        }
        List<Map.Entry<String, Long>> all = new ArrayList<>(topics.entrySet());
        all.removeIf(t -> !uses.containsKey(t.getValue()));
        all.sort((a, b) -> uses.get(b.getValue()) - uses.get(a.getValue()) != 0 ? uses.get(b.getValue()) - uses.get(a.getValue()) : Long.compare(a.getValue(), b.getValue()));
        JsonArray list = new JsonArray();
        if (start >= all.size()) return list;
        for (Map.Entry<String, Long> t : page(all, start, count)) {
            JsonObject o = new JsonObject();
            o.addProperty("topicId", t.getValue());
            o.addProperty("content", t.getKey());
            o.addProperty("introduction", "");
            o.addProperty("newsCount", uses.get(t.getValue()));
            list.add(o);
        }
        return list;
    }

    /** HOT_COMMENTS of the comments on the posts from {@code from} on (the most praised first, then the newest), in the keys NewsCommentListParser reads. */
    private JsonArray hotComments(Store.User me, int from) {
        List<Comment> all = new ArrayList<>();
        synchronized (newsList) {
            for (News n : newsList) synchronized (n.comments) {
                all.addAll(n.comments);
            }
        }
        all.sort((a, b) -> a.likedBy.size() != b.likedBy.size() ? b.likedBy.size() - a.likedBy.size() : Long.compare(b.id, a.id));
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(HOT_COMMENTS, all.size()); i++) {
            Comment c = all.get((from + i) % all.size());
            Store.User author = store.users.get(c.userId);
            JsonObject co = new JsonObject();
            co.addProperty("commentId", c.id);
            co.addProperty("userId", c.userId);
            co.addProperty("nickName", author == null ? "" : author.nickname);
            co.addProperty("content", c.content);
            co.addProperty("praiseNum", c.likedBy.size());
            co.addProperty("isPraise", me != null && c.likedBy.contains(me.userId) ? 1 : 0);
            list.add(co);
        }
        return list;
    }

    private Comment commentById(long id) {
        synchronized (newsList) {
            for (News n : newsList) synchronized (n.comments) {
                for (Comment c : n.comments) if (c.id == id) return c;
            }
        }
        return null;
    }

    /** The feed's changes and its other lists: deletions, comment praises, hot comments and topics, comment searches, plays, audio posts, video music. */
    private JsonObject feedChanges(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 20006003: { // delete a post: its author's own
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                News n = newsById(RoomSocketServer.optLong(p, "newsId"));
                if (n == null) return StandInServer.rc("TagCode", 1, "no such news");
                if (n.userId != me.userId) return StandInServer.rc("TagCode", 1, "not your news");
                newsList.remove(n);
                return StandInServer.ok();
            }
            case 20006006: { // delete a comment: its writer's, or any on the caller's post
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Comment c = commentById(RoomSocketServer.optLong(p, "commentId"));
                News n = c == null ? null : newsById(c.newsId);
                if (c == null || n == null) return StandInServer.rc("TagCode", 1, "no such comment");
                if (c.userId != me.userId && n.userId != me.userId) return StandInServer.rc("TagCode", 1, "not your comment");
                n.comments.remove(c);
                return StandInServer.ok();
            }
            case 20006019: // praise a comment
            case 20006028: { // take the praise back; 6190002: it was so already (the app takes it as done)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Comment c = commentById(RoomSocketServer.optLong(p, "commentId"));
                if (c == null) return StandInServer.rc("TagCode", 1, "no such comment");
                boolean changed = funcTag == 20006019 ? c.likedBy.add(me.userId) : c.likedBy.remove(me.userId);
                return changed ? StandInServer.ok() : StandInServer.rc("TagCode", 6190002, "unchanged");
            }
            case 20006020: { // a set of the hot comments (HotCommentsParser): each ask moves on by a row's worth
                long who = me == null ? 0 : me.userId;
                int from = hotCommentsFrom.merge(who, HOT_COMMENTS, Integer::sum) - HOT_COMMENTS;
                JsonObject o = StandInServer.ok();
                o.add("hotCommentList", hotComments(me, from));
                return o;
            }
            case 20000406: { // the popular topics (PopularTopicListParser, "newsCount" its count), "start" and "offset" a page of them
                JsonObject o = StandInServer.ok();
                o.addProperty("pathPrefix", "");
                o.add("topicList", topicList(StandInServer.intOf(p, "start", 0), StandInServer.intOf(p, "offset", 20)));
                return o;
            }
            case 20006024: { // the posts that carry a comment of these words ("content"), newest first (UserNewListParser)
                String words = RoomSocketServer.optString(p, "content");
                List<News> hits = new ArrayList<>();
                synchronized (newsList) {
                    for (News n : newsList) synchronized (n.comments) {
                        for (Comment c : n.comments) {
                            if (words == null || c.content.contains(words)) {
                                hits.add(0, n);
                                break;
                            }
                        }
                    }
                }
                int start = StandInServer.intOf(p, "start", 0), count = StandInServer.intOf(p, "offset", 10);
                JsonObject o = newsPage(hits, start, count, me);
                o.addProperty("isLastPage", start + count >= hits.size());
                return o;
            }
            case 52100104: { // a play of a post's media, counted
                News n = newsById(RoomSocketServer.optLong(p, "newsId"));
                if (n == null) return StandInServer.rc("TagCode", 1, "no such news");
                n.playTimes.incrementAndGet();
                return StandInServer.ok();
            }
            case 51100105: { // a page ("pageIndex", "countPerPage") of the audio posts (mediaType 2; AudioListBean), newest first
                List<News> audio = new ArrayList<>();
                synchronized (newsList) {
                    for (News n : newsList) if (n.mediaType == 2) audio.add(0, n);
                }
                int size = Math.max(1, StandInServer.intOf(p, "countPerPage", 20));
                int from = (Math.max(1, StandInServer.intOf(p, "pageIndex", 1)) - 1) * size;
                JsonArray list = new JsonArray();
                for (News n : page(audio, from, size)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("newsId", n.id);
                    o.addProperty("content", n.content);
                    o.addProperty("newsTitle", n.content);
                    o.addProperty("playTimes", n.playTimes.get());
                    String picture = n.pictures.isEmpty() ? "" : n.pictures.get(0);
                    for (String key : new String[]{"imageUrl", "imageUrl_128", "imageUrl_272", "imageUrl_1280"}) o.addProperty(key, picture);
                    list.add(o);
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("pathPrefix", "");
                o.add("newsList", list);
                return o;
            }
            case 51100101: { // the video editor's background music (VideoMusicParser): the stand-in holds none
                JsonObject o = StandInServer.ok();
                o.addProperty("totalCount", 0);
                o.addProperty("videoURL", "");
                o.add("videoBgms", new JsonArray());
                return o;
            }
            default:
                return null;
        }
    }

    /** One user's posts in the keys UserDynamicListParser reads (with the owner's name on top). */
    private JsonObject userNews(long userId, int start, int count, Store.User me) {
        Store.User owner = store.users.get(userId);
        if (owner == null) return StandInServer.rc("TagCode", 1, "no such user");
        List<News> mine = news(userId);
        Collections.reverse(mine);
        JsonObject o = newsPage(mine, start, count, me);
        o.addProperty("nickname", owner.nickname);
        return o;
    }

    /** The items from start, at least one and at most count of them. */
    private static <T> List<T> page(List<T> all, int start, int count) {
        int from = Math.min(all.size(), Math.max(0, start));
        return all.subList(from, Math.min(all.size(), Math.max(from, start + Math.max(1, count))));
    }

    /** One page of posts in the keys UserNewParser.parseNews reads. */
    private JsonObject newsPage(List<News> all, int start, int count, Store.User me) {
        JsonArray list = new JsonArray();
        for (News n : page(all, start, count)) {
            Store.User author = store.users.get(n.userId);
            JsonObject o = new JsonObject();
            o.addProperty("userId", n.userId);
            o.addProperty("nickname", author == null ? "" : author.nickname);
            o.addProperty("newsId", n.id);
            o.addProperty("content", n.content);
            if (n.topic != null) {
                o.addProperty("topic", n.topic);
                o.addProperty("topicId", n.topicId);
            }
            o.addProperty("publishedTime", n.publishedTime);
            o.addProperty("newsType", n.newsType);
            o.addProperty("newsPraiseCount", n.likedBy.size());
            o.addProperty("isPraise", me != null && n.likedBy.contains(me.userId) ? 1 : 0);
            o.addProperty("commentCount", n.comments.size());
            if (!n.pictures.isEmpty()) {
                JsonArray pics = new JsonArray();
                for (String path : n.pictures) {
                    JsonObject pic = new JsonObject();
                    for (String size : new String[]{"imageUrl_128", "imageUrl_272", "imageUrl_400", "imageUrl_720", "imageUrl_1280"}) {
                        pic.addProperty(size, path);
                    }
                    pics.add(pic);
                }
                o.add("picArray", pics);
            }
            if (n.mediaType == 3 && n.mediaUrl != null) { // a video post: its uploaded file (UserNewParser.parseNews reads mediaSource before picArray)
                JsonObject media = new JsonObject();
                media.addProperty("mediaType", 3);
                media.addProperty("mediaUrl", n.mediaUrl);
                o.add("mediaSource", media);
            }
            JsonArray comments = new JsonArray();
            synchronized (n.comments) {
                for (Comment c : n.comments) {
                    JsonObject co = new JsonObject();
                    co.addProperty("commentId", c.id);
                    co.addProperty("userId", c.userId);
                    co.addProperty("newsId", c.newsId);
                    co.addProperty("content", c.content);
                    co.addProperty("praiseNum", c.likedBy.size());
                    co.addProperty("isPraise", me != null && c.likedBy.contains(me.userId) ? 1 : 0);
                    comments.add(co);
                }
            }
            o.add("commentList", comments);
            list.add(o);
        }
        JsonObject o = StandInServer.ok();
        o.addProperty("pathPrefix", "");
        o.addProperty("countTotal", all.size());
        o.add("newsList", list);
        return o;
    }

    // ------------------------------------------------------------------ my bonuses (red envelopes)
    // Each user's daily bonuses (one per level, each due at a time and then ready to open; opening
    // one gives its amount and makes the next of the level due a day later) and action bonuses
    // (given by another user, opened once). What they give is the user's bounty (cents), which the
    // bounty info (52050206) reports.

    /** A daily bonus of a user. */
    public static final class DailyBonus {
        public final long userId;
        public final int level;
        public final String name;
        /** The money it gives when opened (cents); also the most it gives. */
        public final long amount;
        public volatile long dueMillis;
        public volatile int opened;

        DailyBonus(long userId, int level, String name, long amount, long dueMillis) {
            this.userId = userId;
            this.level = level;
            this.name = name;
            this.amount = amount;
            this.dueMillis = dueMillis;
        }
    }

    /** An action bonus given to a user by another. */
    public static final class ActionBonus {
        public final long id;
        public final long userId;
        public final long fromUserId;
        public final long amount;
        public final String desc;
        public volatile boolean opened;

        ActionBonus(long id, long userId, long fromUserId, long amount, String desc) {
            this.id = id;
            this.userId = userId;
            this.fromUserId = fromUserId;
            this.amount = amount;
            this.desc = desc;
        }
    }

    private static final long DAY_MILLIS = 24L * 3600 * 1000;
    private final List<DailyBonus> dailyBonuses = Collections.synchronizedList(new ArrayList<>());
    private final List<ActionBonus> actionBonuses = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong nextActionBonusId = new AtomicLong(9001);
    /** The bounty (cents) of each user: what the opened bonuses gave. */
    private final Map<Long, Long> bounty = new ConcurrentHashMap<>();

    /** A daily bonus of the user at the level, ready to open in the given seconds (0: now). */
    public DailyBonus addDailyBonus(long userId, int level, String name, long amount, long seconds) {
        DailyBonus b = new DailyBonus(userId, level, name, amount, System.currentTimeMillis() + seconds * 1000);
        dailyBonuses.add(b);
        return b;
    }

    /** An action bonus the user got from another user. */
    public ActionBonus addActionBonus(long userId, long fromUserId, long amount, String desc) {
        ActionBonus b = new ActionBonus(nextActionBonusId.getAndIncrement(), userId, fromUserId, amount, desc);
        actionBonuses.add(b);
        return b;
    }

    public long bounty(long userId) {
        return bounty.getOrDefault(userId, 0L);
    }

    private List<DailyBonus> dailyBonuses(long userId) {
        List<DailyBonus> out = new ArrayList<>();
        synchronized (dailyBonuses) {
            for (DailyBonus b : dailyBonuses) if (b.userId == userId) out.add(b);
        }
        return out;
    }

    private int invitedCount(long userId) {
        int n = 0;
        for (Long leader : leaders.values()) if (leader == userId) n++;
        return n;
    }

    private JsonObject bonus(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 52050203: // the daily bonuses, in the keys GetDailyBonusListParser reads
            case 52050202: // the unopened action bonuses (GetNonDailyBonusListParser)
            case 52050209: // the shared bonuses: none are made here
            case 52050205: // open a daily bonus: bonusType is its level
            case 52050204: // open an action bonus by bonusId
            case 52050206: // the bounty
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                break;
            default:
                return null;
        }
        long now = System.currentTimeMillis();
        JsonObject o = StandInServer.ok();
        switch (funcTag) {
            case 52050203: {
                JsonArray list = new JsonArray();
                for (DailyBonus b : dailyBonuses(me.userId)) {
                    JsonObject e = new JsonObject();
                    e.addProperty("redPacketLevel", b.level);
                    e.addProperty("redPacketName", b.name);
                    e.addProperty("maxAmount", b.amount);
                    e.addProperty("minRichLevel", 0);
                    e.addProperty("state", 1);
                    e.addProperty("remainingTime", Math.max(0, (b.dueMillis - now + 999) / 1000));
                    e.addProperty("minNewUserCount", 0);
                    list.add(e);
                }
                o.addProperty("redPacketDate", today().format(DAY));
                o.addProperty("newUserCount", invitedCount(me.userId));
                o.addProperty("richLevel", me.richLevel);
                o.add("redPackets", list);
                return o;
            }
            case 52050202: {
                JsonArray list = new JsonArray();
                synchronized (actionBonuses) {
                    for (ActionBonus b : actionBonuses) {
                        if (b.userId != me.userId || b.opened) continue;
                        Store.User from = store.users.get(b.fromUserId);
                        JsonObject e = new JsonObject();
                        e.addProperty("redPacketId", b.id);
                        e.addProperty("type", 1);
                        e.addProperty("amount", b.amount);
                        e.addProperty("userId", b.fromUserId);
                        e.addProperty("nickname", from == null ? "" : from.nickname);
                        e.addProperty("desc", b.desc);
                        list.add(e);
                    }
                }
                o.addProperty("count", list.size());
                o.add("redPackets", list);
                return o;
            }
            case 52050209:
                o.add("redPackets", new JsonArray());
                return o;
            case 52050205: {
                int level = (int) RoomSocketServer.optLong(p, "bonusType");
                for (DailyBonus b : dailyBonuses(me.userId)) {
                    if (b.level != level) continue;
                    if (b.dueMillis > now) return StandInServer.rc("TagCode", 5205020501L, "not yet");
                    b.opened++;
                    b.dueMillis = now + DAY_MILLIS; // the next of the level
                    bounty.merge(me.userId, b.amount, Long::sum);
                    o.addProperty("amount", b.amount);
                    o.addProperty("remainingTime", DAY_MILLIS / 1000);
                    return o;
                }
                return StandInServer.rc("TagCode", 5205020502L, "no such bonus");
            }
            case 52050204: {
                long id = RoomSocketServer.optLong(p, "bonusId");
                synchronized (actionBonuses) {
                    for (ActionBonus b : actionBonuses) {
                        if (b.id != id || b.userId != me.userId) continue;
                        if (b.opened) return StandInServer.rc("TagCode", 1, "already opened");
                        b.opened = true;
                        bounty.merge(me.userId, b.amount, Long::sum);
                        o.addProperty("amount", b.amount);
                        return o;
                    }
                }
                return StandInServer.rc("TagCode", 1, "no such bonus");
            }
            default: { // 52050206
                o.addProperty("bountyAmount", bounty(me.userId));
                o.addProperty("totalBountyAmount", bounty(me.userId));
                o.addProperty("newUserCount", invitedCount(me.userId));
                o.addProperty("cashUserCount", 0);
                return o;
            }
        }
    }

    // ------------------------------------------------------------------ daily tasks
    // The welfare panel's daily tasks (NormalTaskData keys): one is finished once the user is seated
    // in a live room, the other once the user follows someone; a finished task's gold is claimed once.

    /** The daily tasks: taskId, name, gold. */
    static final Object[][] DAILY_TASKS = {{301, "Watch a live room", 20}, {302, "Follow an anchor", 30}};
    /** User id -> the daily tasks whose gold was claimed. */
    public final Map<Long, Set<Integer>> dailyTasksClaimed = new ConcurrentHashMap<>();
    /** Users seen seated in a live room (the watch task is finished from then on). */
    private final Set<Long> watched = ConcurrentHashMap.newKeySet();

    private boolean dailyTaskDone(long userId, int taskId) {
        if (taskId == 301) {
            for (Store.Room r : store.rooms.values()) if (r.live && r.members.contains(userId)) watched.add(userId);
            return watched.contains(userId);
        }
        Store.User u = store.users.get(userId);
        return taskId == 302 && u != null && !u.follows.isEmpty();
    }

    private JsonArray dailyTasks(long userId) {
        JsonArray list = new JsonArray();
        Set<Integer> claimed = dailyTasksClaimed.getOrDefault(userId, Collections.emptySet());
        for (Object[] t : DAILY_TASKS) {
            int id = (Integer) t[0];
            boolean done = dailyTaskDone(userId, id);
            JsonObject o = new JsonObject();
            o.addProperty("taskId", id);
            o.addProperty("taskName", (String) t[1]);
            o.addProperty("taskAwardDesc", "+" + t[2]);
            o.addProperty("taskDescription", (String) t[1]);
            o.addProperty("conditionValue", 1);
            o.addProperty("taskProgress", done ? 1 : 0);
            o.addProperty("isCompleted", done);
            o.addProperty("alreadyGetAward", claimed.contains(id) ? 1 : 0);
            o.addProperty("taskCategory", 2);
            list.add(o);
        }
        return list;
    }

    /** GetTaskAwardReq (taskId): a finished daily task's gold, once. */
    private JsonObject taskAward(Map<String, String> params, Store.User me) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        int id = (int) StandInServer.parseLong(params.get("taskId"));
        for (Object[] t : DAILY_TASKS) {
            if ((Integer) t[0] != id) continue;
            if (!dailyTaskDone(me.userId, id)) return StandInServer.rc("code", 1, "the task is not finished");
            if (!dailyTasksClaimed.computeIfAbsent(me.userId, k -> ConcurrentHashMap.newKeySet()).add(id)) {
                return StandInServer.rc("code", 1, "the award is claimed already");
            }
            gold.merge(me.userId, (long) (Integer) t[2], Long::sum);
            return goldAward((Integer) t[2]);
        }
        return StandInServer.rc("code", 1, "no such task");
    }
}
