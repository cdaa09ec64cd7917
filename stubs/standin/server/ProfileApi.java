/*
 * STAND-IN server (see StandInServer): the answers for the profile part of the app: a user's
 * personal home page, editing one's profile, the follow and fan lists, the ranking lists (counted
 * from the gift frames the rooms stored), families with their applicants, and the props a user
 * owns. Each answer is built from the Store and from the state kept here (what 10005002 stores,
 * getInfo reads; what 10008005 applies for, 51040102 decides).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProfileApi implements PartApi {

    /** The fields of a user's profile beyond the Store's nickname, as 10005002 sets them. */
    public static final class Profile {
        public volatile int gender = -1;
        public volatile int city;
        public volatile String introduce;
        public volatile String birthday;
    }

    /**
     * A family: its anchors and the state of each applicant (1 applying, 2 refused, 3 agreed), as
     * UserFamilyInfo.memberState reads them; the leader is a member (grade 2) from the start.
     */
    public static final class Family {
        public final int familyId;
        public final String name;
        public final long leaderId;
        public final long createTime = System.currentTimeMillis();
        public volatile String notice = "";
        public final Map<Long, Integer> states = new ConcurrentHashMap<>();
        public final Map<Long, Long> applyTimes = new ConcurrentHashMap<>();
        /** The reason the manager gave with a refusal (checkReason), by applicant. */
        public final Map<Long, String> refuseReasons = new ConcurrentHashMap<>();

        Family(int familyId, String name, long leaderId) {
            this.familyId = familyId;
            this.name = name;
            this.leaderId = leaderId;
            states.put(leaderId, 3);
        }

        public List<Long> members() {
            List<Long> list = new ArrayList<>();
            for (Map.Entry<Long, Integer> e : states.entrySet()) if (e.getValue() == 3) list.add(e.getKey());
            list.sort(Long::compare);
            return list;
        }
    }

    /** A lucky id a user owns (given by the mall or the operators), and whether it is worn. */
    public static final class LuckyId {
        public final long luckyId;
        public final int iconType;
        /** Valid for 30 days from when it was given, in seconds as the client reads it. */
        public final long endTime = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
        public volatile boolean inUse;

        LuckyId(long luckyId, int iconType) {
            this.luckyId = luckyId;
            this.iconType = iconType;
        }
    }

    /** The lucky ids each user owns, in the order given. */
    public final Map<Long, List<LuckyId>> luckyIds = new ConcurrentHashMap<>();

    public LuckyId giveLuckyId(long userId, long luckyId, int iconType) {
        LuckyId l = new LuckyId(luckyId, iconType);
        luckyIds.computeIfAbsent(userId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(l);
        return l;
    }

    /**
     * A personality prop a user owns (a car, head box, name-card decoration or chat bubble: given by
     * the mall or the operators, which this stand-in's callers stand for), and whether it is worn.
     */
    public static final class Prop {
        public final String kind;
        public final long id;
        public final String name;
        /** How long a prop lasts from when it was given, in days. */
        public static final int DAYS = 30;
        public final long endTime = System.currentTimeMillis() + DAYS * 86_400_000L;
        public volatile boolean inUse;

        Prop(String kind, long id, String name) {
            this.kind = kind;
            this.id = id;
            this.name = name;
        }
    }

    /** The props each user owns, in the order given. */
    public final Map<Long, List<Prop>> props = new ConcurrentHashMap<>();

    /** Gives a prop of a kind ("car", "headBox", "card", "bubble"; "vip", "svip": a membership). */
    public Prop giveProp(long userId, String kind, long id, String name) {
        Prop p = new Prop(kind, id, name);
        props.computeIfAbsent(userId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(p);
        return p;
    }

    /** The props of a kind of the user the request names (its userId), in the keys of the kind's list page (idKey, nameKey). */
    private JsonObject propList(String userId, String kind, String idKey, String nameKey) {
        if (!store.users.containsKey(StandInServer.parseLong(userId))) return StandInServer.rc("code", 30001005, "login invalid");
        JsonArray list = new JsonArray();
        for (Prop p : props.getOrDefault(StandInServer.parseLong(userId), new ArrayList<>())) {
            if (!p.kind.equals(kind)) continue;
            JsonObject o = new JsonObject();
            o.addProperty(idKey, p.id);
            o.addProperty(nameKey, p.name);
            o.addProperty("endTime", p.endTime);
            o.addProperty("inUse", p.inUse ? 1 : 0);
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("pathPrefix", "");
        return StandInServer.data(d);
    }

    /** Wears (type 1) or takes off (0) one of my props of a kind; one of a kind is worn at a time. */
    private JsonObject setProp(Store.User me, String kind, String id, String type) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        Prop mine = null;
        for (Prop p : props.getOrDefault(me.userId, new ArrayList<>())) if (p.kind.equals(kind) && p.id == StandInServer.parseLong(id)) mine = p;
        if (mine == null) return StandInServer.rc("code", 10000002, "prop not owned");
        boolean wear = "1".equals(type);
        for (Prop p : props.get(me.userId)) if (p.kind.equals(kind)) p.inUse = wear && p == mine;
        return StandInServer.data(null);
    }

    /** ViewPropsReq's page of a user's props: its cars (CarsAsset: carList, ucId of the one worn); no other kind is listed there. */
    private JsonObject propsPage(long userId) {
        if (!store.users.containsKey(userId)) return StandInServer.rc("TagCode", 30001005, "unknown user");
        JsonArray cars = new JsonArray();
        long worn = 0;
        for (Prop c : props.getOrDefault(userId, new ArrayList<>())) {
            if (!c.kind.equals("car")) continue;
            JsonObject o = new JsonObject();
            o.addProperty("carId", c.id);
            o.addProperty("ucId", c.id);
            o.addProperty("name", c.name);
            o.addProperty("endTime", c.endTime);
            o.addProperty("leftTime", Math.max(0, c.endTime - System.currentTimeMillis()));
            cars.add(o);
            if (c.inUse) worn = c.id;
        }
        JsonObject carsAsset = new JsonObject();
        carsAsset.add("carList", cars);
        carsAsset.addProperty("ucId", worn);
        JsonObject o = StandInServer.ok();
        o.add("cars", carsAsset);
        o.add("userPropList", lightProps(userId, 0));
        o.addProperty("pathPrefix", "");
        return o;
    }

    /** The prop-list types of the kinds that are lit rather than worn there: a head box is a pendant (8), a chat bubble a bubble (9). */
    private static int lightType(String kind) {
        return kind.equals("headBox") ? 8 : kind.equals("bubble") ? 9 : 0;
    }

    /** A user's head boxes and chat bubbles (of one type, or 0: both) as ViewPropsReq's userPropList (id, type, name, isLight). */
    private JsonArray lightProps(long userId, int type) {
        JsonArray list = new JsonArray();
        for (Prop l : props.getOrDefault(userId, new ArrayList<>())) {
            int t = lightType(l.kind);
            if (t == 0 || (type != 0 && t != type)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id);
            o.addProperty("type", t);
            o.addProperty("name", l.name);
            o.addProperty("isLight", l.inUse ? 1 : 0);
            o.addProperty("endTime", l.endTime);
            o.addProperty("leftTime", Math.max(0, l.endTime - System.currentTimeMillis()));
            list.add(o);
        }
        return list;
    }

    /** Lights (the others of its kind put out) or puts out my head box or bubble; answers the kind's list and the prop's name. */
    private JsonObject lightProp(Store.User me, long id, int type, int operate) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        List<Prop> mine = props.getOrDefault(me.userId, new ArrayList<>());
        Prop found = null;
        for (Prop l : mine) if (lightType(l.kind) == type && type != 0 && l.id == id) found = l;
        if (found == null) return StandInServer.rc("TagCode", 10000002, "prop not owned");
        for (Prop l : mine) if (l.kind.equals(found.kind)) l.inUse = operate == 1 && l == found;
        JsonObject o = StandInServer.ok();
        o.add("userPropList", lightProps(me.userId, type));
        o.addProperty("propName", found.name);
        o.addProperty("pathPrefix", "");
        return o;
    }

    /** A car that a user holds (the stand-in has no other record of cars); one no user holds is refused. */
    private JsonObject carInfo(long carId) {
        for (List<Prop> mine : props.values()) for (Prop c : mine) if (c.kind.equals("car") && c.id == carId) {
            JsonObject o = StandInServer.ok();
            o.addProperty("carId", c.id);
            o.addProperty("carName", c.name);
            o.addProperty("pathPrefix", "");
            return o;
        }
        return StandInServer.rc("TagCode", 10000002, "no such car");
    }

    /** Wears my car ucId, the others of mine taken off (-1 takes off the one worn); a car I do not own is refused. */
    private JsonObject wearCar(Store.User me, long ucId) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        List<Prop> mine = props.getOrDefault(me.userId, new ArrayList<>());
        if (ucId != -1 && mine.stream().noneMatch(c -> c.kind.equals("car") && c.id == ucId)) return StandInServer.rc("TagCode", 10000002, "car not owned");
        for (Prop c : mine) if (c.kind.equals("car")) c.inUse = c.id == ucId;
        return StandInServer.ok();
    }

    /** ViewLuckIdReq's page: the user's lucky ids (the keys of room.struct.Prop: id, newIdType, isLight, idState, isEnable). */
    private JsonObject luckyIdPage(long userId) {
        if (!store.users.containsKey(userId)) return StandInServer.rc("TagCode", 30001005, "unknown user");
        JsonArray list = new JsonArray();
        for (LuckyId l : luckyIds.getOrDefault(userId, new ArrayList<>())) {
            JsonObject o = new JsonObject();
            o.addProperty("id", l.luckyId);
            o.addProperty("idType", 1);
            o.addProperty("newIdType", 1);
            o.addProperty("iconType", l.iconType);
            o.addProperty("isLight", 1);
            o.addProperty("idState", 1);
            o.addProperty("isEnable", l.inUse ? 2 : 1);
            o.addProperty("leftTime", Math.max(0, l.endTime * 1000 - System.currentTimeMillis()));
            o.addProperty("remainDays", Math.max(0, (l.endTime * 1000 - System.currentTimeMillis()) / 86_400_000L));
            list.add(o);
        }
        JsonObject o = StandInServer.ok();
        o.add("idList", list);
        return o;
    }

    /** Wears (the others taken off) or takes off one of my lucky ids; one I do not own is refused. */
    private JsonObject wearLuckyId(Store.User me, long id, boolean wear) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        List<LuckyId> mine = luckyIds.getOrDefault(me.userId, new ArrayList<>());
        if (mine.stream().noneMatch(l -> l.luckyId == id)) return StandInServer.rc("TagCode", 1, "not your lucky id");
        for (LuckyId l : mine) l.inUse = wear ? l.luckyId == id : l.inUse && l.luckyId != id;
        return StandInServer.ok();
    }

    /**
     * The contracts an anchor is offered (SignListBean.ContractListBean keys: contractNo,
     * contractName, familyName, signStatus, checkUrl), made by the families through the operators,
     * which the stand-in's callers stand for; and the signing certificate each user made (its end, epoch ms).
     */
    public final Map<Long, List<JsonObject>> contracts = new ConcurrentHashMap<>();
    public final Map<Long, Long> certificates = new ConcurrentHashMap<>();

    /**
     * An anchor's fan group: its name and its members with their intimacy, in the order they
     * joined (fans join in the room; the stand-in's callers add them with joinFanClub).
     */
    public static final class FanClub {
        public final long actorId;
        public volatile String name = "";
        public final Map<Long, Long> intimacy = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
        public final Map<Long, Long> joinTimes = new ConcurrentHashMap<>();
        /** When each member's membership ends (epoch ms): a join buys MEMBERSHIP_DAYS. */
        public final Map<Long, Long> expireTimes = new ConcurrentHashMap<>();

        FanClub(long actorId) {
            this.actorId = actorId;
        }

        /** The members, most intimacy first (ties: who joined first). */
        public List<Long> ranked() {
            List<Long> ids;
            synchronized (intimacy) {
                ids = new ArrayList<>(intimacy.keySet());
            }
            List<Long> order = new ArrayList<>(ids);
            ids.sort((a, b) -> intimacy.get(b).equals(intimacy.get(a)) ? Integer.compare(order.indexOf(a), order.indexOf(b))
                    : Long.compare(intimacy.get(b), intimacy.get(a)));
            return ids;
        }
    }

    public final Map<Long, FanClub> fanClubs = new ConcurrentHashMap<>();

    /** The fan clubs that have members, most intimacy (their members' sum) first: FanRankInfo rows (the anchor's userId, nickname). */
    private List<JsonObject> clubRank() {
        List<long[]> clubs = new ArrayList<>();
        for (FanClub c : fanClubs.values()) {
            long sum;
            synchronized (c.intimacy) {
                sum = c.intimacy.values().stream().mapToLong(Long::longValue).sum();
            }
            if (!c.intimacy.isEmpty() && store.users.containsKey(c.actorId)) clubs.add(new long[]{c.actorId, sum});
        }
        clubs.sort((x, y) -> x[1] != y[1] ? Long.compare(y[1], x[1]) : Long.compare(x[0], y[0]));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < clubs.size(); i++) {
            Store.User actor = store.users.get(clubs.get(i)[0]);
            JsonObject o = new JsonObject();
            o.addProperty("userId", actor.userId);
            o.addProperty("nickname", actor.nickname);
            o.addProperty("intimacy", clubs.get(i)[1]);
            o.addProperty("position", i + 1);
            if (i > 0) {
                o.addProperty("preIntimacy", clubs.get(i - 1)[1]);
                o.addProperty("gapIntimacy", clubs.get(i - 1)[1] - clubs.get(i)[1]);
            }
            if (profile(actor.userId).gender != -1) o.addProperty("gender", profile(actor.userId).gender);
            o.addProperty("pathPrefix", "");
            rows.add(o);
        }
        return rows;
    }

    public FanClub fanClub(long actorId) {
        return fanClubs.computeIfAbsent(actorId, FanClub::new);
    }

    /** The user joins the anchor's fan group with the given intimacy. */
    public void joinFanClub(long actorId, long userId, long intimacy) {
        FanClub c = fanClub(actorId);
        c.joinTimes.putIfAbsent(userId, System.currentTimeMillis());
        c.expireTimes.putIfAbsent(userId, c.joinTimes.get(userId) + MEMBERSHIP_DAYS * 86_400_000L);
        c.intimacy.put(userId, intimacy);
    }

    // fan club - the join price (coins, taken through MoneyApi) and each user's worn nameplate {wearRoomId, wearType}
    public volatile long fanClubPrice = 1000;
    /** The days a fan group membership lasts from its join. */
    public static final long MEMBERSHIP_DAYS = 30;
    public final Map<Long, long[]> wornNameplates = new ConcurrentHashMap<>();
    // fan tasks - the days (epoch days) each member signed in to a fan group, by "actorId/userId"
    public final Map<String, java.util.Set<Long>> signIns = new ConcurrentHashMap<>();
    /** The intimacy a daily sign-in adds (no amount anywhere in the client: the plainest value). */
    public volatile long signInIntimacy = 10;
    /** Intimacy levels go in even steps of this size (no level table in the client: the plainest steps). */
    static final long INTIMACY_STEP = 100;

    private static final int PAGE_SIZE = 20;
    private final java.util.concurrent.atomic.AtomicInteger nextFamilyId = new java.util.concurrent.atomic.AtomicInteger(1001);
    public final Map<Integer, Family> families = new ConcurrentHashMap<>();

    private final Store store;
    final Map<Long, Profile> profiles = new ConcurrentHashMap<>();

    ProfileApi(Store store) {
        this.store = store;
        store.register(this);
    }

    /** The profile stand-in of the server that holds this store. */
    public static ProfileApi of(Store store) {
        return store.part(ProfileApi.class);
    }

    /** A new family led by the given user (families are made by the operators, not by the app). */
    public Family addFamily(String name, long leaderId) {
        Family f = new Family(nextFamilyId.getAndIncrement(), name, leaderId);
        families.put(f.familyId, f);
        return f;
    }

    /**
     * The user's medals in the keys of HtmlParser.parseUserMedals: the family medal of each family the
     * user is a member of (its level is the family id, as the name card reads it; lit).
     */
    public JsonArray medals(long userId) {
        JsonArray list = new JsonArray();
        for (Family f : families.values()) {
            if (!Integer.valueOf(3).equals(f.states.get(userId))) continue;
            JsonObject m = new JsonObject();
            m.addProperty("medalId", f.familyId);
            m.addProperty("medalTitle", f.name);
            m.addProperty("familyId", f.familyId);
            m.addProperty("bright", 1);
            list.add(m);
        }
        return list;
    }

    /** The family the user belongs to or applied to last, or null. */
    Family familyOf(long userId) {
        Family found = null;
        for (Family f : families.values()) {
            Integer st = f.states.get(userId);
            if (st == null) continue;
            if (st == 3) return f;
            if (found == null || f.applyTimes.getOrDefault(userId, 0L) > found.applyTimes.getOrDefault(userId, 0L)) found = f;
        }
        return found;
    }

    /**
     * The family's leader gets the application as an IM notice (custom payload with pushMsgType
     * "familyAudit", read by CustomMessage), in the conversation with the applicant.
     */
    private void noticeToLeader(Family f, Store.User applicant) {
        JsonObject n = new JsonObject();
        n.addProperty("pushMsgType", "familyAudit");
        n.addProperty("familyId", f.familyId);
        n.addProperty("content", applicant.nickname + " applies to join " + f.name);
        if (profile(applicant.userId).gender != -1) n.addProperty("gender", profile(applicant.userId).gender);
        byte[] data = n.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        com.tencent.imsdk.v2.LocalIMStore.get().sendFrom("bang_" + applicant.userId,
                com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createCustomMessage(data), "bang_" + f.leaderId);
    }

    /** The profile fields kept for a user (made on first use). */
    public Profile profile(long userId) {
        return profiles.computeIfAbsent(userId, k -> new Profile());
    }

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 10003003: // the users that userId follows, one page
            case 10003004: { // the fans of userId, one page
                Store.User u = store.users.get(RoomSocketServer.optLong(p, "userId"));
                if (u == null) return StandInServer.rc("TagCode", 30001005, "unknown user");
                List<Store.User> list = funcTag == 10003003 ? follows(u) : fans(u);
                return StandInServer.merge(StandInServer.ok(), userPage(list, StandInServer.intOf(p, "pageIndex", 1)));
            }
            case 10005002: { // update my profile: only the fields sent change
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                String nickname = RoomSocketServer.optString(p, "nickname");
                Profile pr = profile(me.userId);
                if (nickname != null) me.nickname = nickname;
                if (p.has("gender")) pr.gender = p.get("gender").getAsInt();
                if (p.has("city")) pr.city = p.get("city").getAsInt();
                if (p.has("introduce")) pr.introduce = p.get("introduce").getAsString();
                if (p.has("birthday")) pr.birthday = p.get("birthday").getAsString();
                return StandInServer.ok();
            }
            case 10008001: { // the family list: start (from 0), offset
                List<Family> all = new ArrayList<>(families.values());
                all.sort((a, b) -> Integer.compare(b.members().size(), a.members().size()) != 0
                        ? Integer.compare(b.members().size(), a.members().size()) : Integer.compare(a.familyId, b.familyId));
                int start = Math.max(0, StandInServer.intOf(p, "start", 0));
                int offset = StandInServer.intOf(p, "offset", PAGE_SIZE);
                JsonArray list = new JsonArray();
                for (int i = start; i < Math.min(all.size(), start + offset); i++) list.add(familyJson(all.get(i)));
                JsonObject o = StandInServer.ok();
                o.add("familyInfos", list);
                o.addProperty("familyCount", all.size());
                o.addProperty("pathPrefix", "");
                return o;
            }
            case 10008002: { // one family's page
                Family f = families.get(StandInServer.intOf(p, "familyId", 0));
                if (f == null) return StandInServer.rc("TagCode", 10008201, "no such family");
                JsonObject o = StandInServer.merge(StandInServer.ok(), familyJson(f));
                o.add("familyLeader", memberJson(f.leaderId));
                JsonArray deputies = new JsonArray();
                o.add("familyDeputyList", deputies);
                o.addProperty("createTime", String.valueOf(f.createTime)); // FamilyInfoAdapter parses milliseconds
                o.addProperty("familyNotice", f.notice);
                o.addProperty("familyRoomId", f.leaderId);
                SocialApi.of(store).medalOffer(f, o); // the family medal's title and prices, when it sells one
                return o;
            }
            case 10008004: { // the rooms (anchors) of a family: start, offset
                Family f = families.get(StandInServer.intOf(p, "familyId", 0));
                if (f == null) return StandInServer.rc("TagCode", 10008201, "no such family");
                List<Store.User> members = new ArrayList<>();
                for (long id : f.members()) if (store.users.containsKey(id)) members.add(store.users.get(id));
                int start = Math.max(0, StandInServer.intOf(p, "start", 0));
                int offset = Math.max(1, StandInServer.intOf(p, "offset", PAGE_SIZE));
                return StandInServer.merge(StandInServer.ok(), userPage(members.subList(Math.min(start, members.size()), members.size()), 1, offset));
            }
            case 10008005: { // apply to join a family
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Family f = families.get(StandInServer.intOf(p, "familyId", 0));
                if (f == null) return StandInServer.rc("TagCode", 10008201, "no such family");
                Family mine = familyOf(me.userId);
                if (mine != null && mine.states.get(me.userId) == 3) return StandInServer.rc("TagCode", 10008501, "already in a family");
                if (Integer.valueOf(1).equals(f.states.get(me.userId))) return StandInServer.rc("TagCode", 10008502, "already applied");
                f.states.put(me.userId, 1);
                f.applyTimes.put(me.userId, System.currentTimeMillis());
                noticeToLeader(f, me);
                return StandInServer.ok();
            }
            case 10008006: { // my family (UserFamilyInfo)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Family f = familyOf(me.userId);
                JsonObject o = StandInServer.ok();
                o.addProperty("familyId", f == null ? 0 : f.familyId);
                o.addProperty("memberState", f == null ? 0 : f.states.get(me.userId));
                o.addProperty("memberGrade", f == null ? 0 : f.leaderId == me.userId ? 2 : 1);
                if (f != null) o.addProperty("familyName", f.name);
                return o;
            }
            case 10008007: { // leave a family (or withdraw an application)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Family f = families.get(StandInServer.intOf(p, "familyId", 0));
                if (f == null || !f.states.containsKey(me.userId)) return StandInServer.rc("TagCode", 10008701, "not in this family");
                if (f.leaderId == me.userId) return StandInServer.rc("TagCode", 10008702, "the leader cannot leave");
                f.states.remove(me.userId);
                f.applyTimes.remove(me.userId);
                return StandInServer.ok();
            }
            case 51040101: { // the applicants of my family (its leader only): pageIndex, countPerPage
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Family f = families.get(StandInServer.intOf(p, "familyId", 0));
                if (f == null || f.leaderId != me.userId) return StandInServer.rc("TagCode", 51040111, "not the family's manager");
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, Integer> e : f.states.entrySet()) {
                    if (e.getValue() != 1) continue;
                    Store.User u = store.users.get(e.getKey());
                    if (u == null) continue;
                    JsonObject a = new JsonObject();
                    a.addProperty("userId", u.userId);
                    a.addProperty("nickName", u.nickname);
                    a.addProperty("applyTime", f.applyTimes.getOrDefault(u.userId, 0L));
                    a.addProperty("state", 1);
                    a.addProperty("fansCount", fans(u).size());
                    if (profile(u.userId).gender != -1) a.addProperty("gender", profile(u.userId).gender);
                    list.add(a);
                }
                JsonObject o = StandInServer.ok();
                o.add("actorList", list);
                o.addProperty("count", list.size());
                return o;
            }
            case 51040102: { // approve (type 1) or refuse (type 2) an applicant
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Family f = families.get(StandInServer.intOf(p, "familyId", 0));
                if (f == null || f.leaderId != me.userId) return StandInServer.rc("TagCode", 51040111, "not the family's manager");
                long actor = RoomSocketServer.optLong(p, "actorId");
                if (!Integer.valueOf(1).equals(f.states.get(actor))) return StandInServer.rc("TagCode", 51040112, "no such application");
                int type = StandInServer.intOf(p, "type", 0);
                if (type != 1 && type != 2) return StandInServer.rc("TagCode", 51040113, "unknown audit type");
                f.states.put(actor, type == 1 ? 3 : 2);
                String reason = RoomSocketServer.optString(p, "checkReason");
                if (type == 2 && reason != null) f.refuseReasons.put(actor, reason);
                return StandInServer.ok();
            }
            case 10005019: // ViewPropsReq: a user's props (its cars, the one worn named by ucId)
                return propsPage(RoomSocketServer.optLong(p, "userId"));
            case 51011304: // OperateUserPropReq: light (operateType 1) or put out (0) my head box (propType 8) or chat bubble (9) propId
                return lightProp(me, RoomSocketServer.optLong(p, "propId"), StandInServer.intOf(p, "propType", 0), StandInServer.intOf(p, "operateType", 0));
            case 50005001: // GetCarInfoReq: a car (carId, carName) of those the stand-in holds; it holds no entrance animation (carAppEnterUrl)
                return carInfo(StandInServer.intOf(p, "carId", 0));
            case 10005033: // SetDefaultCarInReq: wear my car ucId (-1: take off the one worn)
                return wearCar(me, RoomSocketServer.optLong(p, "ucId"));
            case 10005052: // ViewLuckIdReq: a user's lucky ids (isEnable 2 worn, 1 not)
                return luckyIdPage(RoomSocketServer.optLong(p, "userId"));
            case 10005046: // SetDefaultLuckInReq: wear my lucky id luckyId
            case 10005064: // CancelDefaultLuckInReq: take off my lucky id virtualId
                return wearLuckyId(me, RoomSocketServer.optLong(p, funcTag == 10005046 ? "luckyId" : "virtualId"), funcTag == 10005046);
            case 10005037: { // my lucky-id tickets: none owned
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = StandInServer.ok();
                o.add("propList", new JsonArray());
                o.addProperty("luckyTicketCount", 0);
                o.addProperty("goldTicketCount", 0);
                o.addProperty("silverTicketCount", 0);
                return o;
            }
            case 51011501: { // SignListReq: my contracts, one page (pageIndex from 1, countPerPage)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                List<JsonObject> mine = contracts.getOrDefault(me.userId, new ArrayList<>());
                int size = Math.max(1, StandInServer.intOf(p, "countPerPage", PAGE_SIZE)), from = (Math.max(1, StandInServer.intOf(p, "pageIndex", 1)) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(mine.size(), from + size); i++) list.add(mine.get(i).deepCopy());
                JsonObject o = StandInServer.ok();
                o.add("contractList", list);
                return o;
            }
            case 51011503: { // UpdateCertificateReq: make my signing certificate (valid a year)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                certificates.put(me.userId, System.currentTimeMillis() + 365L * 86_400_000L);
                return StandInServer.ok();
            }
            case 51011502: { // SignCertificateInfoReq: my certificate (status 2 made; none before)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = StandInServer.ok();
                Long end = certificates.get(me.userId);
                o.addProperty("status", end == null ? 0 : 2);
                if (end != null) o.addProperty("certEndTime", end);
                return o;
            }
            case 10002004: // a ranking list: rankType, slotType (period), count
                return StandInServer.merge(StandInServer.ok(), rankPage(StandInServer.intOf(p, "rankType", 0),
                        StandInServer.intOf(p, "slotType", 0), StandInServer.intOf(p, "count", 20)));
            case 10004015: { // ViewPostersReq (a user's posters, or the caller's after a login): the stand-in keeps no posters
                if (!store.users.containsKey(RoomSocketServer.optLong(p, "userId"))) return StandInServer.rc("TagCode", 30001005, "unknown user");
                JsonObject o = StandInServer.ok();
                o.add("posterList", new JsonArray());
                return o;
            }
            case 51070103: // HourRankInfoReq: a room's place in the hour rank (rankType 12), asked by the room on entry
                return hourRank(RoomSocketServer.optLong(p, "roomId"), StandInServer.intOf(p, "slotType", 0), p.has("needList"));
            case 20010506: // KKApplyFamilyReq: the passed applicant signs with a family
            case 50001015: // KKApplyFamilyActorTagReq: the passed applicant goes on without a family
            case 20010507: // KKApplyFamilyActorCancelReq: the applicant takes that choice back
                return actorTag(funcTag, p, me);
            default:
                return null;
        }
    }

    // the anchor application's pass page (ApplyPassActivity) - the family each passed applicant
    // chose to go on with (0: none), by user id; no entry when there is no choice to take back
    public final Map<Long, Integer> actorTags = new ConcurrentHashMap<>();

    private JsonObject actorTag(int funcTag, JsonObject p, Store.User me) {
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        BroadcastApi.Application a = BroadcastApi.of(store).applications.get(me.userId);
        if (funcTag == 20010507) { // 10070001: nothing to take back, as ApplyPassActivity.handleCancelResult reads it
            Integer had = actorTags.remove(me.userId);
            if (had == null) return StandInServer.rc("TagCode", 10070001, "no choice to take back");
            if (a != null && had != 0 && a.familyId == had) {
                a.familyId = 0;
                a.familyName = null;
            }
            return StandInServer.ok();
        }
        if (a == null || a.status != 1) return StandInServer.rc("TagCode", 2050301, "no passed application");
        if (funcTag == 50001015) {
            actorTags.put(me.userId, 0);
            return StandInServer.ok();
        }
        Family f = families.get(StandInServer.intOf(p, "familyId", 0)); // KKApplyFamilyParser: familyId, familyName
        if (f == null) return StandInServer.rc("TagCode", 10008201, "no such family");
        actorTags.put(me.userId, f.familyId);
        a.familyId = f.familyId;
        a.familyName = f.name;
        JsonObject o = StandInServer.ok();
        o.addProperty("familyId", f.familyId);
        o.addProperty("familyName", f.name);
        return o;
    }

    /**
     * A user's nobility. It is opened or renewed in the H5 mall, which this stand-in does not sell
     * (nothing is paid here), so only the stand-in's callers give one; the nobility id is its level.
     */
    public static final class Nobility {
        public final int level;
        public final String name;
        public final long expireTime;
        /** 1 while it runs; after it ends, 2 (the keeping period) as the client's wording reads it. */
        public volatile int state = 1;
        public volatile long points;
        /** Its authorities: name and description. */
        public final List<String[]> powers = new java.util.concurrent.CopyOnWriteArrayList<>();

        Nobility(int level, String name, int days) {
            this.level = level;
            this.name = name;
            this.expireTime = System.currentTimeMillis() + days * 86_400_000L;
        }
    }

    public final Map<Long, Nobility> nobilities = new ConcurrentHashMap<>();

    public Nobility giveNobility(long userId, int level, String name, int days) {
        Nobility n = new Nobility(level, name, days);
        nobilities.put(userId, n);
        return n;
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/nobility/getUserNobilityState": { // GetNobilityStateReq: NobilityState (top level) of userId; 0 without one
                Nobility n = nobilities.get(StandInServer.parseLong(params.get("userId")));
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("nobilityState", n == null ? 0 : n.state);
                o.addProperty("nobilityId", n == null ? 0 : n.level);
                return o;
            }
            case "/nobility/getUserNobilityInfo": { // GetUserNobilityReq: userId's nobility, as room.struct.Nobility (top level)
                Nobility n = nobilities.get(StandInServer.parseLong(params.get("userId")));
                JsonObject o = StandInServer.rc("code", 0, null);
                if (n == null) return o;
                o.addProperty("nobilityLevel", n.level);
                o.addProperty("nobilityId", n.level);
                o.addProperty("nobilityName", n.name);
                o.addProperty("nobilityState", n.state);
                o.addProperty("leftTime", Math.max(0, (n.expireTime - System.currentTimeMillis() + 86_399_999L) / 86_400_000L)); // days, rounded up
                o.addProperty("userNobilityPoint", n.points);
                o.addProperty("nobilityIcon", "");
                JsonArray powers = new JsonArray();
                for (String[] p : n.powers) {
                    JsonObject a = new JsonObject();
                    a.addProperty("powerName", p[0]);
                    a.addProperty("powerDesc", p[1]);
                    a.addProperty("powerIcon", "");
                    powers.add(a);
                }
                o.add("powers", powers);
                return o;
            }
            case "/assetApi/vip/isLatelyOpenYearVip": { // IsLatelyYearVipReq: toUserId's memberships, props of kind "vip" (100001) and "svip" (100004); no membership is bought here (payment never succeeds)
                long to = StandInServer.parseLong(params.get("toUserId"));
                if (!store.users.containsKey(to)) return StandInServer.rc("code", 30001005, "no such user");
                boolean vip = false, svip = false;
                for (Prop p : props.getOrDefault(to, new ArrayList<>())) {
                    vip |= p.kind.equals("vip");
                    svip |= p.kind.equals("svip");
                }
                JsonObject d = new JsonObject();
                d.addProperty("buyYearVip", false);
                d.addProperty("userAwardShowMoney", 0);
                d.addProperty("holdVip", vip);
                d.addProperty("holdSvip", svip);
                return StandInServer.data(d);
            }
            case "/userApi/personalHomePage/getInfo": { // GetPersonInfoReq: otherUserId's home page
                long id = StandInServer.parseLong(params.get("otherUserId"));
                Store.User u = store.users.get(id);
                if (u == null) return StandInServer.rc("code", 1, "unknown user");
                JsonObject page = homePage(u);
                String phone = me != null && me.userId == u.userId ? AccountApi.of(store).phones.get(u.userId) : null;
                if (phone != null) page.addProperty("identifyPhone", phone); // the caller's own bound phone, and its masked form
                if (phone != null) page.addProperty("showIdentifyPhone", AccountApi.masked(phone));
                if (me != null && me.userId == u.userId) page.addProperty("getUserFollowedIdsResult", StandInServer.followedIds(u));
                if (me != null && me.userId == u.userId) page.addProperty("money", MoneyApi.of(store).balance(u.userId)); // and balance
                page.add("getPhotoListResult", UploadApi.of(store).photoList(u.userId)); // the album
                if (me != null && me.userId == u.userId) page.addProperty("loginSmsSwitch", AccountApi.of(store).guardOff.contains(u.userId) ? 1 : 0); // and login guard
                if (SocialApi.of(store).familyMedals(u.userId).size() > 0) page.addProperty("userMedal", SocialApi.of(store).familyMedals(u.userId).toString()); // a bought family medal
                return StandInServer.data(page);
            }
            case "/user/luckyId/userLuckyIdList": { // GetUserLuckyIdListReq: userId's lucky ids (LuckyIdPropList)
                JsonArray list = new JsonArray();
                for (LuckyId l : luckyIds.getOrDefault(StandInServer.parseLong(params.get("userId")), new ArrayList<>())) {
                    JsonObject o = new JsonObject();
                    o.addProperty("luckyId", l.luckyId);
                    o.addProperty("iconType", l.iconType);
                    o.addProperty("endTime", l.endTime);
                    o.addProperty("inUse", l.inUse ? 2 : 1);
                    o.addProperty("isExpired", 0);
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("list", list);
                return StandInServer.data(d);
            }
            case "/user/luckyId/setLuckyId": { // SetLuckyIdReq: wear (type 1) or take off (else) one of my lucky ids
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long id = StandInServer.parseLong(params.get("luckyId"));
                boolean wear = "1".equals(params.get("type"));
                LuckyId mine = null;
                for (LuckyId l : luckyIds.getOrDefault(me.userId, new ArrayList<>())) if (l.luckyId == id) mine = l;
                if (mine == null) return StandInServer.rc("code", 1, "not your lucky id");
                for (LuckyId l : luckyIds.get(me.userId)) l.inUse = wear && l == mine;
                return StandInServer.data(null);
            }
            case "/user/car/userCarList": // GetCarListReq: my cars (CarPropList)
                return propList(params.get("userId"), "car", "carId", "carName");
            case "/user/car/setCar": // SetCarPropReq: carId, type 1 wear / 0 take off
                return setProp(me, "car", params.get("carId"), params.get("type"));
            case "/user/prop/userPropList": // GetHeadBoxListReq: my head boxes (HeadBoxList)
                return propList(params.get("userId"), "headBox", "propId", "name");
            case "/user/prop/setProp": // SetHeadBoxReq: propId, type
                return setProp(me, "headBox", params.get("propId"), params.get("type"));
            case "/user/prop/userCardList": // GetCardDecorationListReq: my name-card decorations
                return propList(params.get("userId"), "card", "cardId", "cardName");
            case "/user/prop/setCard": // SetCardDecorationReq: cardId, type
                return setProp(me, "card", params.get("cardId"), params.get("type"));
            case "/user/bubble/list": // GetBubbleListReq: my chat bubbles
                return propList(params.get("userId"), "bubble", "bubbleId", "name");
            case "/user/bubble/setBubble": // SetBubblePropReq: bubbleId, type
                return setProp(me, "bubble", params.get("bubbleId"), params.get("type"));
            case "/fanApi/kkFanClub/getFanClubInfo": { // GetFanClubInfoReq: actorId's fan group (FansClubInfo)
                Store.User actor = store.users.get(StandInServer.parseLong(params.get("actorId")));
                if (actor == null) return StandInServer.rc("code", 1, "unknown actor");
                FanClub c = fanClub(actor.userId);
                long dayStart = period(0, 0, System.currentTimeMillis())[0];
                JsonObject d = new JsonObject();
                d.addProperty("actorId", actor.userId);
                d.addProperty("nickname", actor.nickname);
                d.addProperty("fanClubName", c.name);
                d.addProperty("fanCount", c.intimacy.size());
                d.addProperty("todayIncrement", c.joinTimes.values().stream().filter(t -> t >= dayStart).count());
                d.addProperty("pathPrefix", "");
                Store.Room room = store.rooms.get(actor.userId);
                if (room != null) {
                    d.addProperty("isLive", room.live ? 1 : 0);
                    d.addProperty("roomSource", room.roomSource);
                    d.addProperty("screenType", room.screenType);
                }
                return StandInServer.data(d);
            }
            case "/fanApi/kkFanClub/getFanClubMemberDTOList": // GetFanClubMemberListReq: actorId, countPerPage, pageIndex
            case "/fanApi/kkFanClub/getFanActorUserRank": { // GetFanActorUserReq: the same members as a rank
                FanClub c = fanClubs.get(StandInServer.parseLong(params.get("actorId")));
                List<Long> ranked = c == null ? new ArrayList<>() : c.ranked();
                int size = Math.max(1, (int) StandInServer.parseLong(params.get("countPerPage")));
                int from = (Math.max(1, (int) StandInServer.parseLong(params.get("pageIndex"))) - 1) * size;
                boolean members = path.endsWith("getFanClubMemberDTOList");
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(ranked.size(), from + size); i++) {
                    Store.User u = store.users.get(ranked.get(i));
                    if (u == null) continue;
                    long intimacy = c.intimacy.get(u.userId);
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", u.userId);
                    o.addProperty("nickname", u.nickname);
                    o.addProperty("intimacy", intimacy);
                    o.addProperty("expireTime", c.expireTimes.getOrDefault(u.userId, 0L));
                    if (profile(u.userId).gender != -1) o.addProperty("gender", profile(u.userId).gender);
                    if (members) {
                        o.addProperty("ascriptionFanClubName", c.name);
                    } else {
                        o.addProperty("position", i + 1);
                        o.addProperty("gapIntimacy", i == 0 ? 0 : c.intimacy.get(ranked.get(i - 1)) - intimacy);
                    }
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.addProperty("pathPrefix", "");
                d.add(members ? "fanClubMemberList" : "fanRankList", list);
                return StandInServer.data(d);
            }
            case "/fanApi/kkFanClub/getFanRankList": { // GetFanRankListReq: the fan clubs ranked by their members' intimacy, one page (countPerPage, pageIndex)
                List<JsonObject> ranked = clubRank();
                int size = Math.max(1, (int) StandInServer.parseLong(params.get("countPerPage")));
                int from = (Math.max(1, (int) StandInServer.parseLong(params.get("pageIndex"))) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(ranked.size(), from + size); i++) list.add(ranked.get(i));
                JsonObject d = new JsonObject();
                d.addProperty("pathPrefix", "");
                d.add("fanRankList", list);
                return StandInServer.data(d);
            }
            case "/fanApi/kkFanClub/getUserRank": { // GetUserFanRankReq: actorId's fan club's row in that rank (position 0 if it has no members)
                long actorId = StandInServer.parseLong(params.get("actorId"));
                for (JsonObject o : clubRank()) if (o.get("userId").getAsLong() == actorId) return StandInServer.data(o);
                JsonObject d = new JsonObject();
                d.addProperty("userId", actorId);
                d.addProperty("position", 0);
                return StandInServer.data(d);
            }
            case "/fanApi/kkFanClub/updateFanClubName": { // UpdateFanClubNameReq: the caller names its own fan group
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                String name = params.get("fanClubName");
                if (name == null || name.trim().isEmpty()) return StandInServer.rc("code", 1, "empty fan group name");
                fanClub(me.userId).name = name;
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", true);
                return o;
            }
            // fan club - a viewer joins an anchor's fan group in the room and wears its nameplate
            case "/fanApi/kkFanClub/getUserFanInfo": { // GetUserFanInfoReq: the caller's membership in actorId's fan group (data null if none)
                long userId = me != null ? me.userId : StandInServer.parseLong(params.get("userId"));
                FanClub c = fanClubs.get(StandInServer.parseLong(params.get("actorId")));
                JsonObject o = StandInServer.rc("code", 0, null);
                if (c != null && c.intimacy.containsKey(userId)) o.add("data", memberInfo(c, userId));
                return o;
            }
            case "/fanApi/kkFanClub/checkFreeJoinFanClub": { // CheckFreeJoinFanClubReq: the join price (no free join here)
                JsonObject d = new JsonObject();
                d.addProperty("price", fanClubPrice);
                d.addProperty("canFree", false);
                return StandInServer.data(d);
            }
            case "/fanApi/kkFanClub/joinFanClub": { // JoinFanClubReq: actorId, freeJoin; the price comes off the caller's coins
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Store.User actor = store.users.get(StandInServer.parseLong(params.get("actorId")));
                if (actor == null || actor.userId == me.userId) return StandInServer.rc("code", 1, "no such fan group");
                if (fanClub(actor.userId).intimacy.containsKey(me.userId)) return StandInServer.rc("code", 1, "already a member");
                if ("true".equals(params.get("freeJoin"))) return StandInServer.rc("code", 1, "no free join");
                MoneyApi money = MoneyApi.of(store);
                if (!money.spend(me.userId, fanClubPrice)) return StandInServer.rc("code", 50000004, "not enough money");
                joinFanClub(actor.userId, me.userId, 0);
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", true);
                return o;
            }
            case "/fanApi/kkFanClub/getUserFanInfoList": { // GetUserFanInfoListReq: the fan groups the caller is in, one page
                long userId = me != null ? me.userId : StandInServer.parseLong(params.get("userId"));
                List<FanClub> mine = new ArrayList<>();
                for (FanClub c : fanClubs.values()) if (c.intimacy.containsKey(userId)) mine.add(c);
                int size = Math.max(1, (int) StandInServer.parseLong(params.get("countPerPage")));
                int from = (Math.max(1, (int) StandInServer.parseLong(params.get("pageIndex"))) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(mine.size(), from + size); i++) list.add(memberInfo(mine.get(i), userId));
                JsonObject d = new JsonObject();
                d.addProperty("pathPrefix", "");
                d.addProperty("count", mine.size());
                d.add("userFanInfoList", list);
                return StandInServer.data(d);
            }
            case "/fanApi/kkFanClub/getWearFanNameplateConf": { // GetWearFanNameplateReq: the caller's worn nameplate (type 0 the anchor's own by default)
                long userId = me != null ? me.userId : StandInServer.parseLong(params.get("userId"));
                long[] w = wornNameplates.getOrDefault(userId, new long[]{0, 0});
                FanClub c = w[1] == 1 ? fanClubs.get(w[0]) : null;
                JsonObject d = new JsonObject();
                d.addProperty("wearRoomId", w[0]);
                d.addProperty("wearType", w[1]);
                d.addProperty("fanClubName", c == null ? "" : c.name);
                d.addProperty("pathPrefix", "");
                return StandInServer.data(d);
            }
            case "/fanApi/kkFanClub/updateWearFanNameplateConf": { // UpdateWearFanNameplateReq: wearRoomId, wearType (1 a fan group's, 0 own, -1 none)
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long roomId = StandInServer.parseLong(params.get("wearRoomId"));
                long type = StandInServer.parseLong(params.get("wearType"));
                if (type == 1 && (fanClubs.get(roomId) == null || !fanClubs.get(roomId).intimacy.containsKey(me.userId))) {
                    return StandInServer.rc("code", 1, "not a member of that fan group");
                }
                wornNameplates.put(me.userId, new long[]{type == 1 ? roomId : 0, type});
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", true);
                return o;
            }
            // fan tasks (GetFansTaskInfoReq, CompleteFanTaskReq) and the intimacy pop (GetIntimacyInfo)
            case "/fanApi/kkFanClub/fansTaskInfo": { // the caller's tasks in actorId's fan group today (none if not a member)
                long userId = me != null ? me.userId : StandInServer.parseLong(params.get("userId"));
                FanClub c = fanClubs.get(StandInServer.parseLong(params.get("actorId")));
                JsonObject d = new JsonObject();
                JsonArray tasks = new JsonArray();
                if (c != null && c.intimacy.containsKey(userId)) {
                    long today = java.time.LocalDate.now().toEpochDay();
                    JsonObject sign = new JsonObject();
                    sign.addProperty("taskEnumValue", "SIGN_IN_TASK");
                    sign.addProperty("taskName", "Sign in");
                    sign.addProperty("taskDescription", "Sign in once a day: intimacy +" + signInIntimacy);
                    sign.addProperty("actionText", "Sign in");
                    sign.addProperty("iconUrl", "");
                    sign.addProperty("completed", signedIn(c.actorId, userId, today) ? 1 : 0);
                    sign.addProperty("completeCount", 1);
                    tasks.add(sign);
                    Integer giftId = taskGift();
                    if (giftId != null) { // a gift of the room's catalog, sent to the anchor today
                        JsonObject gift = new JsonObject();
                        gift.addProperty("taskEnumValue", "SEND_GIFT_TASK");
                        gift.addProperty("taskName", "Send a gift");
                        gift.addProperty("taskDescription", "Send the anchor a gift today");
                        gift.addProperty("actionText", "Send");
                        gift.addProperty("iconUrl", "");
                        gift.addProperty("giftId", giftId);
                        gift.addProperty("completed", giftSent(c.actorId, userId, today) ? 1 : 0);
                        gift.addProperty("completeCount", 1);
                        tasks.add(gift);
                    }
                    // the days in a row (up to today, or yesterday while today is open) with every task done
                    int days = 0;
                    for (long day = dayDone(c.actorId, userId, today, giftId) ? today : today - 1; dayDone(c.actorId, userId, day, giftId); day--) days++;
                    d.addProperty("continuationComplete", days);
                }
                d.add("taskList", tasks);
                return StandInServer.data(d);
            }
            case "/fanApi/kkFanClub/completeFanTask": { // actorId, taskEnumValue: only the sign-in is done by this request
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                FanClub c = fanClubs.get(StandInServer.parseLong(params.get("actorId")));
                if (c == null || !c.intimacy.containsKey(me.userId)) return StandInServer.rc("code", 1, "not a member of that fan group");
                if (!"SIGN_IN_TASK".equals(params.get("taskEnumValue"))) return StandInServer.rc("code", 1, "task not done by this request");
                if (!signIns.computeIfAbsent(c.actorId + "/" + me.userId, k -> ConcurrentHashMap.newKeySet())
                        .add(java.time.LocalDate.now().toEpochDay())) {
                    return StandInServer.rc("code", 1, "already signed in today");
                }
                c.intimacy.merge(me.userId, signInIntimacy, Long::sum);
                return StandInServer.data(null);
            }
            case "/intimacy/getIntimacyInfo": { // roomId: the caller's intimacy with the room's anchor, its level's bounds (at the top level)
                long userId = me != null ? me.userId : StandInServer.parseLong(params.get("userId"));
                Store.Room room = store.rooms.get(StandInServer.parseLong(params.get("roomId")));
                FanClub c = room == null ? null : fanClubs.get(room.actorId);
                long intimacy = c == null ? 0 : c.intimacy.getOrDefault(userId, 0L);
                long[] level = intimacyLevel(intimacy);
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("level", level[0]);
                o.addProperty("intimacy", intimacy);
                o.addProperty("min", level[1]);
                o.addProperty("max", level[2]);
                return o;
            }
            case "/rankingstats/getRankingList": // GetDailyRankListReq (the rich rank): rankType, slotType, count
                return StandInServer.merge(StandInServer.ok(), rankPage((int) StandInServer.parseLong(params.get("rankType")),
                        (int) StandInServer.parseLong(params.get("slotType")), (int) StandInServer.parseLong(params.get("count"))));
            default:
                // GetDailyRankListReq in its CDN form: /CDN/output/<mode>/rankingstats/getRankingList/P/<k-v_...>/json.js
                if (path.startsWith("/CDN/output/") && path.contains("/rankingstats/getRankingList/P/")) {
                    Map<String, String> q = cdnParams(path);
                    return StandInServer.merge(StandInServer.ok(), rankPage((int) StandInServer.parseLong(q.get("rankType")),
                            (int) StandInServer.parseLong(q.get("slotType")), (int) StandInServer.parseLong(q.get("count"))));
                }
                return null;
        }
    }

    // fan club - a member's row (room.struct.FansClubInfo) in a fan group
    private JsonObject memberInfo(FanClub c, long userId) {
        Store.User actor = store.users.get(c.actorId);
        JsonObject o = new JsonObject();
        o.addProperty("actorId", c.actorId);
        o.addProperty("nickname", actor == null ? "" : actor.nickname);
        o.addProperty("fanClubName", c.name);
        o.addProperty("ascriptionFanClubName", c.name);
        o.addProperty("intimacy", c.intimacy.getOrDefault(userId, 0L));
        long[] level = intimacyLevel(c.intimacy.getOrDefault(userId, 0L));
        o.addProperty("minIntimacy", level[1]);
        o.addProperty("maxIntimacy", level[2]);
        o.addProperty("joinDays", (System.currentTimeMillis() - c.joinTimes.getOrDefault(userId, System.currentTimeMillis())) / 86_400_000L + 1);
        o.addProperty("expireTime", c.expireTimes.getOrDefault(userId, 0L));
        o.addProperty("pathPrefix", "");
        return o;
    }

    // fan tasks - what the task list reads
    /** {level, its lowest intimacy, the next level's}: level 1 from 0, in steps of INTIMACY_STEP. */
    static long[] intimacyLevel(long intimacy) {
        long level = intimacy / INTIMACY_STEP + 1;
        return new long[]{level, (level - 1) * INTIMACY_STEP, level * INTIMACY_STEP};
    }

    private boolean signedIn(long actorId, long userId, long day) {
        return signIns.getOrDefault(actorId + "/" + userId, java.util.Collections.emptySet()).contains(day);
    }

    /** The gift the gift task asks for: the first of the room gift catalog (RoomApi), or null if it has none. */
    private Integer taskGift() {
        java.util.List<JsonObject> gifts = RoomApi.of(store).gifts;
        synchronized (gifts) {
            return gifts.isEmpty() ? null : gifts.get(0).get("giftId").getAsInt();
        }
    }

    /** The user sent the anchor a gift on that day (from the gift frames the rooms stored). */
    private boolean giftSent(long actorId, long userId, long day) {
        for (GiftSent g : giftsSent()) {
            if (g.sender == userId && g.receiver == actorId && java.time.Instant.ofEpochMilli(g.time)
                    .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toEpochDay() == day) return true;
        }
        return false;
    }

    private boolean dayDone(long actorId, long userId, long day, Integer giftId) {
        return signedIn(actorId, userId, day) && (giftId == null || giftSent(actorId, userId, day));
    }

    /** The key-value pairs of a CDN path segment "k1-v1_k2-v2..." (values without '_'). */
    static Map<String, String> cdnParams(String path) {
        Map<String, String> m = new java.util.LinkedHashMap<>();
        String seg = path.substring(path.indexOf("/P/") + 3);
        if (seg.contains("/")) seg = seg.substring(0, seg.indexOf('/'));
        for (String pair : java.net.URLDecoder.decode(seg, java.nio.charset.StandardCharsets.UTF_8).split("_")) {
            int i = pair.indexOf('-');
            if (i > 0) m.put(pair.substring(0, i), pair.substring(i + 1));
        }
        return m;
    }

    // ------------------------------------------------------------------ ranks, from the gifts sent in rooms

    /**
     * One gift frame (10010208) that a room stored: who sent how many to whom, when, in which room,
     * and what one gift cost (the price paid, "sendPrice", else MoneyApi's price).
     */
    static final class GiftSent {
        final long sender;
        final long receiver;
        final int giftId;
        final long count;
        final long time;
        final long roomId;
        final long price;

        GiftSent(long sender, long receiver, int giftId, long count, long time, long roomId, long price) {
            this.sender = sender;
            this.receiver = receiver;
            this.giftId = giftId;
            this.count = count;
            this.time = time;
            this.roomId = roomId;
            this.price = price;
        }
    }

    /**
     * What the gifts sent in the room since {@code since} were worth (price x count), by receiver, or
     * by sender for a rich rank, in the order of the gift frames.
     */
    Map<Long, Long> giftValues(long roomId, long since, boolean bySender) {
        Map<Long, Long> values = new java.util.LinkedHashMap<>();
        for (GiftSent g : giftsSent()) {
            if (g.roomId == roomId && g.time >= since) values.merge(bySender ? g.sender : g.receiver, g.price * g.count, Long::sum);
        }
        return values;
    }

    /**
     * The gifts sent in the rooms (the one reader of the rooms' gift frames: the ranks here, and
     * PlaysApi's gift wall, gift ranks, records and PK scores): one entry for the performer the client
     * named (artistId), else one per receiver it named (dUserIds), else the one receiver (dUserId), else the room's anchor.
     */
    List<GiftSent> giftsSent() {
        List<GiftSent> list = new ArrayList<>();
        for (Store.Room room : store.rooms.values()) {
            synchronized (room.messages) {
                for (JsonObject m : room.messages) {
                    if (RoomSocketServer.optLong(m, "MsgTag") != 10010208) continue;
                    long count = m.has("giftCount") ? RoomSocketServer.optLong(m, "giftCount") : RoomSocketServer.optLong(m, "storeHouseCount");
                    if (count <= 0) count = 1;
                    long sender = RoomSocketServer.optLong(m, "sUserId");
                    int giftId = (int) RoomSocketServer.optLong(m, "giftId");
                    long time = RoomSocketServer.optLong(m, "time");
                    long price = m.has("sendPrice") ? RoomSocketServer.optLong(m, "sendPrice") : MoneyApi.of(store).giftPrices.getOrDefault(giftId, 0L);
                    if (RoomSocketServer.optLong(m, "artistId") > 0) {
                        // a guest room's performer picked in the gift panel: dUserIds names the room's owner, artistId the performer
                        list.add(new GiftSent(sender, RoomSocketServer.optLong(m, "artistId"), giftId, count, time, room.roomId, price));
                    } else if (m.has("dUserIds") && m.get("dUserIds").isJsonArray() && m.getAsJsonArray("dUserIds").size() > 0) {
                        for (com.google.gson.JsonElement d : m.getAsJsonArray("dUserIds")) {
                            list.add(new GiftSent(sender, d.getAsLong(), giftId, count, time, room.roomId, price));
                        }
                    } else {
                        long receiver = m.has("dUserId") ? RoomSocketServer.optLong(m, "dUserId") : room.actorId;
                        list.add(new GiftSent(sender, receiver, giftId, count, time, room.roomId, price));
                    }
                }
            }
        }
        return list;
    }

    /**
     * The start and end of a rank period. slotType: 0 today, 1 this week, 2 this month, 3 this hour;
     * for the hour rank (rankType 12) 0 is this hour and 1 the last hour.
     */
    static long[] period(int rankType, int slotType, long now) {
        java.time.ZonedDateTime t = java.time.Instant.ofEpochMilli(now).atZone(java.time.ZoneId.systemDefault());
        java.time.ZonedDateTime hour = t.truncatedTo(java.time.temporal.ChronoUnit.HOURS);
        java.time.ZonedDateTime day = t.truncatedTo(java.time.temporal.ChronoUnit.DAYS);
        if (rankType == 12) {
            return slotType == 1 ? new long[]{ms(hour.minusHours(1)), ms(hour)} : new long[]{ms(hour), Long.MAX_VALUE};
        }
        switch (slotType) {
            case 1:
                return new long[]{ms(day.with(java.time.DayOfWeek.MONDAY)), Long.MAX_VALUE};
            case 2:
                return new long[]{ms(day.withDayOfMonth(1)), Long.MAX_VALUE};
            case 3:
                return new long[]{ms(hour), Long.MAX_VALUE};
            default:
                return new long[]{ms(day), Long.MAX_VALUE};
        }
    }

    private static long ms(java.time.ZonedDateTime t) {
        return t.toInstant().toEpochMilli();
    }

    /**
     * A ranking list as a RoomParser answer: the rich rank (rankType 1) ranks the senders of gifts,
     * the others rank the receivers, by the number of gifts in the period, most first.
     */
    JsonObject rankPage(int rankType, int slotType, int count) {
        long[] when = period(rankType, slotType, System.currentTimeMillis());
        Map<Long, Long> amounts = new java.util.HashMap<>();
        for (GiftSent g : giftsSent()) {
            if (g.time < when[0] || g.time >= when[1]) continue;
            amounts.merge(rankType == 1 ? g.sender : g.receiver, g.count, Long::sum);
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(amounts.entrySet());
        ranked.sort((a, b) -> b.getValue().equals(a.getValue()) ? Long.compare(a.getKey(), b.getKey()) : Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : ranked) {
            if (count > 0 && list.size() >= count) break;
            Store.User u = store.users.get(e.getKey());
            if (u == null) continue;
            Store.Room room = store.rooms.get(u.userId);
            JsonObject o = room != null ? store.roomJson(room) : new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("nickname", u.nickname);
            if (room == null) o.addProperty("roomId", u.userId);
            o.addProperty("amount", e.getValue());
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("roomList", list);
        o.addProperty("roomTotal", list.size());
        o.addProperty("pageTotal", 1);
        o.addProperty("pathPrefix", "");
        return o;
    }

    /**
     * A room's place in the hour rank, in the keys HourRankParser reads: its anchor's "roomId",
     * "score" and "position", the room ranked just above ("preRoomId", "preScore", "prePosition"),
     * "timeLeft" (ms) of the hour, with the rank's "roomList" when asked (needList). A room that
     * got no gift in the hour is not ranked: 10010902, which the room shows as outside the rank.
     */
    JsonObject hourRank(long roomId, int slotType, boolean needList) {
        Store.Room room = store.rooms.get(roomId);
        if (room == null) return StandInServer.rc("TagCode", 10001002, "no such room");
        JsonObject page = rankPage(12, slotType, 0);
        JsonArray list = page.getAsJsonArray("roomList");
        int at = -1;
        for (int i = 0; i < list.size() && at < 0; i++) if (list.get(i).getAsJsonObject().get("userId").getAsLong() == room.actorId) at = i;
        JsonObject o = at < 0 ? StandInServer.rc("TagCode", 10010902, "not in the hour rank") : StandInServer.ok();
        if (needList) o = StandInServer.merge(o, page);
        if (at >= 0) {
            o.addProperty("roomId", room.actorId);
            o.addProperty("score", list.get(at).getAsJsonObject().get("amount").getAsLong());
            o.addProperty("position", at + 1);
            if (at > 0) {
                JsonObject pre = list.get(at - 1).getAsJsonObject();
                o.addProperty("preRoomId", pre.get("userId").getAsLong());
                o.addProperty("preScore", pre.get("amount").getAsLong());
                o.addProperty("prePosition", at);
            }
        }
        long end = period(12, 0, System.currentTimeMillis())[0] + 3_600_000L;
        o.addProperty("timeLeft", Math.max(0, end - System.currentTimeMillis()));
        return o;
    }

    /** A user's home page in the keys of ProfileParser. */
    JsonObject homePage(Store.User u) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", u.userId);
        d.addProperty("nickname", u.nickname);
        d.addProperty("richLevel", u.richLevel);
        if (u.portrait != null) d.addProperty("portrait_path_128", u.portrait); // ProfileParser takes it whole, no prefix
        Profile pr = profile(u.userId);
        if (pr.gender != -1) d.addProperty("gender", String.valueOf(pr.gender));
        if (pr.introduce != null) d.addProperty("introduce", pr.introduce);
        if (pr.birthday != null) d.addProperty("birthday", pr.birthday);
        if (pr.city != 0) d.addProperty("city", pr.city);
        d.addProperty("followCount", u.follows.size());
        d.addProperty("fansCount", fans(u).size());
        d.addProperty("registerTime", u.registerTime);
        Store.Room room = store.rooms.get(u.userId);
        if (room != null) {
            d.addProperty("roomId", room.roomId);
            d.addProperty("roomSource", room.roomSource);
            d.addProperty("screenType", room.screenType);
            d.addProperty("liveType", room.live ? 1 : 0);
            d.addProperty("actorTag", 1);
        }
        return d;
    }

    private List<Store.User> follows(Store.User u) {
        List<Store.User> list = new ArrayList<>();
        synchronized (u.follows) {
            for (long id : u.follows) {
                Store.User f = store.users.get(id);
                if (f != null) list.add(f);
            }
        }
        return list;
    }

    private List<Store.User> fans(Store.User u) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User other : store.users.values()) if (other.follows.contains(u.userId)) list.add(other);
        list.sort((a, b) -> Long.compare(a.userId, b.userId));
        return list;
    }

    /** A family in the keys of kkcommon.struct.FamilyInfo. */
    private JsonObject familyJson(Family f) {
        JsonObject o = new JsonObject();
        o.addProperty("familyId", f.familyId);
        o.addProperty("familyName", f.name);
        Store.User leader = store.users.get(f.leaderId);
        o.addProperty("familyLeader", leader == null ? "" : leader.nickname);
        o.addProperty("actorCount", f.members().size());
        o.addProperty("memberCount", f.members().size());
        return o;
    }

    /** A user in the keys of FamilyMemberInfo. */
    private JsonObject memberJson(long userId) {
        JsonObject o = new JsonObject();
        Store.User u = store.users.get(userId);
        o.addProperty("userId", userId);
        o.addProperty("nickName", u == null ? "" : u.nickname);
        o.addProperty("actor", store.rooms.containsKey(userId));
        return o;
    }

    /** One page (from 1) of users as a RoomParser answer: a user with a room is that room. */
    private JsonObject userPage(List<Store.User> users, int pageIndex) {
        return userPage(users, pageIndex, PAGE_SIZE);
    }

    private JsonObject userPage(List<Store.User> users, int pageIndex, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        for (int i = from; i < Math.min(users.size(), from + pageSize); i++) {
            Store.User u = users.get(i);
            Store.Room room = store.rooms.get(u.userId);
            JsonObject o = room != null ? store.roomJson(room) : new JsonObject();
            o.addProperty("userId", u.userId);
            if (room == null) o.addProperty("roomId", u.userId);
            o.addProperty("nickname", u.nickname);
            Profile pr = profile(u.userId);
            if (pr.gender != -1) o.addProperty("gender", pr.gender);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("roomList", list);
        o.addProperty("roomTotal", users.size());
        o.addProperty("pageTotal", (users.size() + pageSize - 1) / pageSize);
        o.addProperty("pathPrefix", "");
        return o;
    }
}
