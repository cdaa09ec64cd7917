/*
 * STAND-IN server (see StandInServer): the answers for the broadcast part of the app: the anchor
 * application (its status and its withdrawal; the real-name application itself is AccountApi's),
 * the push permissions of an anchor, the CDN lines and push address of a live, the settings of an anchor's own room (theme, notice, welcome
 * text, background) and the anchor growth page (live data, advice, tutorial videos).
 *
 * State: the applications by user, each room's notice and welcome text, the background catalogue
 * and each user's choice, the advice given to anchors and the tutorial videos. An anchor is a user
 * who owns a room in the Store; the review of an application, the catalogue and the operators'
 * advice and videos are set through review(), addBackground(), advise() and addVideo() (the
 * server's back office, which the app does not reach).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class BroadcastApi implements PartApi {

    /** An application to become an anchor; status as KKApplyStatusParser reads it (0 under review, -1 refused, 1 passed). */
    public static final class Application {
        public volatile int status;
        public volatile String checkReason;
        public volatile String realName;
        public volatile int familyId;
        public volatile String familyName;
    }

    public static final class Advice {
        public final int adviceType;
        public final String adminName;
        public final String advice;

        Advice(int adviceType, String adminName, String advice) {
            this.adviceType = adviceType;
            this.adminName = adminName;
            this.advice = advice;
        }
    }

    public static final class Video {
        public final long videoId;
        public final String title;
        public final String tag;
        public final String videoUrl;
        public volatile int hits;

        Video(long videoId, String title, String tag, String videoUrl) {
            this.videoId = videoId;
            this.title = title;
            this.tag = tag;
            this.videoUrl = videoUrl;
        }
    }

    /** A room background of the catalogue (picture or video), for rooms of one room source. */
    public static final class Background {
        public final int id;
        public final int roomSource;
        public final String pictureUrl;
        public final String videoUrl;

        Background(int id, int roomSource, String pictureUrl, String videoUrl) {
            this.id = id;
            this.roomSource = roomSource;
            this.pictureUrl = pictureUrl;
            this.videoUrl = videoUrl;
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("roomSource", roomSource);
            o.addProperty("pictureUrl", pictureUrl);
            o.addProperty("smallPictureUrl", pictureUrl);
            if (videoUrl != null) o.addProperty("videoUrl", videoUrl);
            return o;
        }
    }

    private final Store store;
    public final Map<Long, Application> applications = new ConcurrentHashMap<>();
    /** Room notice (game rules text) and welcome text, by room id. */
    public final Map<Long, String> notices = new ConcurrentHashMap<>();
    public final Map<Long, String> welcomes = new ConcurrentHashMap<>();
    public final Map<Long, Advice> advice = new ConcurrentHashMap<>();
    public final List<Video> videos = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong nextVideoId = new AtomicLong(1);
    public final List<Background> backgrounds = Collections.synchronizedList(new ArrayList<>());
    /** The background each user chose for the room (by user id); none means the default. */
    public final Map<Long, Background> chosenBackgrounds = new ConcurrentHashMap<>();
    /** The CDN lines an anchor may push to (their cdnType), the first being the default; set through addCdnLine(). */
    public final List<Integer> cdnLines = Collections.synchronizedList(new ArrayList<>());
    /** The push address last handed to each room (by room id): "pushStream/pushCode". */
    public final Map<Long, String> pushAddresses = new ConcurrentHashMap<>();
    /** The live modes each anchor may push in (by user id: 9 video, 17 audio, 20 selling); none means the room's own type. */
    public final Map<Long, int[]> liveModes = new ConcurrentHashMap<>();
    // the operators' white lists by white type (11 music mode, 12 dance mode, 22 selling goods ...), set through
    // allow(), and the activity mode each anchor has open (1 music, 2 dance), by user id; none when closed
    public final Map<Integer, java.util.Set<Long>> whiteLists = new ConcurrentHashMap<>();
    public final Map<Long, Integer> activityModes = new ConcurrentHashMap<>();
    // the anchor's followers when the room got its push address, for the new fans of the live's summary
    private final Map<Long, Integer> fansAtPush = new ConcurrentHashMap<>();
    // the beauty filters that the config file (sensetime.json) lists, in order (ids 1, 2, ...)
    public final List<String> beautyFilters = Collections.synchronizedList(new ArrayList<>(List.of("Natural", "Rosy", "Clear")));

    BroadcastApi(Store store) {
        this.store = store;
        store.register(this);
    }

    /** The broadcast answers of the server that keeps this store. */
    public static BroadcastApi of(Store store) {
        return store.part(BroadcastApi.class);
    }

    private JsonObject beautyConfig() {
        JsonObject o = StandInServer.rc("code", 0, null);
        o.addProperty("version", 1);
        // the licence and the face model that every config names (the push engine's preview reads their file names)
        o.addProperty("sensetime_license_android", "license/SenseME.lic");
        o.addProperty("sensetime_model_facevideo_android", "models/M_SenseME_Face_Video.model");
        JsonArray filters = new JsonArray();
        synchronized (beautyFilters) {
            for (int i = 0; i < beautyFilters.size(); i++) {
                JsonObject f = new JsonObject();
                f.addProperty("id", i + 1);
                f.addProperty("name", beautyFilters.get(i));
                f.addProperty("strength", 50);
                filters.add(f);
            }
        }
        o.add("sensetime_model_filter", filters);
        return o;
    }

    /** The application status of a pass that makes the applicant an anchor (KKApplyStatusParser sets the actor tag). */
    public static final int PASSED = 14;

    /** The back office's review of a user's application (an application is made if there is none). */
    public Application review(long userId, int status, String checkReason) {
        Application a = applications.computeIfAbsent(userId, k -> new Application());
        a.status = status;
        a.checkReason = checkReason;
        Store.User u = store.users.get(userId);
        if (status == PASSED && u != null && !store.rooms.containsKey(userId)) { // a passed applicant gets a room for the phone's video live
            store.addRoom(userId, u.nickname, 9);
        }
        return a;
    }

    public void advise(long userId, int adviceType, String adminName, String text) {
        advice.put(userId, new Advice(adviceType, adminName, text));
    }

    public Video addVideo(String title, String tag, String videoUrl) {
        Video v = new Video(nextVideoId.getAndIncrement(), title, tag, videoUrl);
        videos.add(v);
        return v;
    }

    public Background addBackground(int roomSource, String pictureUrl, String videoUrl) {
        Background b = new Background(backgrounds.size() + 1, roomSource, pictureUrl, videoUrl);
        backgrounds.add(b);
        return b;
    }

    public void addCdnLine(int cdnType) {
        cdnLines.add(cdnType);
    }

    /** The back office puts a user on the white list of a type. */
    public void allow(int whiteType, long userId) {
        whiteLists.computeIfAbsent(whiteType, k -> ConcurrentHashMap.newKeySet()).add(userId);
    }

    private boolean isAnchor(Store.User u) {
        Store.Room r = store.rooms.get(u.userId);
        return r != null && r.actorId == u.userId;
    }

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 20010501: { // the user's application to become an anchor
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = StandInServer.ok();
                if (isAnchor(me)) {
                    o.addProperty("status", 14);
                    return o;
                }
                Application a = applications.get(me.userId);
                if (a == null) return StandInServer.rc("TagCode", 2050301, "no application");
                o.addProperty("status", a.status);
                if (a.checkReason != null) o.addProperty("checkReason", a.checkReason);
                JsonObject family = new JsonObject();
                family.addProperty("familyId", a.familyId);
                family.addProperty("familyName", a.familyName == null ? "" : a.familyName);
                o.add("applyFamily", family);
                return o;
            }
            case 50001022: { // withdraw the application
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                if (applications.remove(me.userId) == null) return StandInServer.rc("TagCode", 2050301, "no application");
                return StandInServer.ok();
            }
            case 50001019: { // the anchor's push permissions: the room's own type
                Store.Room room = store.rooms.get(RoomSocketServer.optLong(p, "actorId"));
                if (me == null) me = store.byToken(RoomSocketServer.optLong(p, "actorId"), RoomSocketServer.optString(p, "token")); // it names the caller as actorId
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                if (room == null || room.actorId != me.userId) return StandInServer.rc("TagCode", 20001009, "not an anchor");
                JsonObject o = StandInServer.ok();
                for (int mode : liveModes.getOrDefault(me.userId, new int[]{room.roomSource})) o.addProperty(String.valueOf(mode), 1);
                return o;
            }
            case 60001005: { // the CDN lines of the push (RoomCdnTypeParser)
                JsonObject o = StandInServer.ok();
                JsonArray list = new JsonArray();
                synchronized (cdnLines) {
                    for (int type : cdnLines) {
                        JsonObject line = new JsonObject();
                        line.addProperty("cdnType", type);
                        list.add(line);
                    }
                    if (!cdnLines.isEmpty()) o.addProperty("defaultCdnType", cdnLines.get(0));
                }
                o.addProperty("typeList", list.toString());
                return o;
            }
            case 60001004: { // the push address of the anchor's room on a CDN line (GetRoomPushUrlParser)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Store.Room room = store.rooms.get(RoomSocketServer.optLong(p, "userId"));
                if (room == null || room.actorId != me.userId) return StandInServer.rc("TagCode", 20001009, "not an anchor");
                int cdnType = (int) RoomSocketServer.optLong(p, "cdnType");
                String host = java.net.URI.create(System.getProperty("kk.server", "http://localhost")).getHost();
                String stream = "rtmp://" + host + "/live" + cdnType;
                String code = room.roomId + "_" + Long.toHexString(System.nanoTime());
                pushAddresses.put(room.roomId, stream + "/" + code);
                fansAtPush.putIfAbsent(room.roomId, followers(room.actorId)); // from the first address of this live on
                JsonObject o = StandInServer.ok();
                o.addProperty("pushStream", stream);
                o.addProperty("pushCode", code);
                o.addProperty("cdnType", cdnType);
                o.addProperty("redirect", 0);
                return o;
            }
            case 51011007: { // is the user on the white list of this type (ChatWhiteParser: status 1)
                java.util.Set<Long> list = whiteLists.get((int) RoomSocketServer.optLong(p, "whiteType"));
                JsonObject o = StandInServer.ok();
                o.addProperty("status", list != null && list.contains(RoomSocketServer.optLong(p, "userId")) ? 1 : 0);
                return o;
            }
            case 10005055: { // the room's theme (title)
                Store.Room room = ownRoom(p, me);
                if (room == null) return StandInServer.rc("TagCode", me == null ? 30001005 : 5550003, "not the room's anchor");
                String theme = RoomSocketServer.optString(p, "roomTheme");
                if (theme == null || theme.trim().isEmpty()) return StandInServer.rc("TagCode", 30001147, "empty theme");
                room.title = theme;
                return StandInServer.ok();
            }
            default:
                return null;
        }
    }

    private Store.Room ownRoom(JsonObject p, Store.User me) {
        if (me == null) return null;
        Store.Room room = store.rooms.get(RoomSocketServer.optLong(p, "roomId"));
        return room != null && room.actorId == me.userId ? room : null;
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        // the beauty panel's filter config (GetSTConfigReq); with no preUrl nothing is downloaded
        if (path.matches("/share/sensetime/(V3/)?sensetime\\.json")) return beautyConfig();
        switch (path) {
            case "/kk-sc-emotional-song-server/emotional/song/getRoomInfo": {
                Store.Room room = store.rooms.get(StandInServer.parseLong(params.get("roomId")));
                if (room == null) return StandInServer.rc("code", 1, "no such room");
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("name", room.title);
                if (notices.containsKey(room.roomId)) o.addProperty("gameRulesContents", notices.get(room.roomId));
                return o;
            }
            case "/kk-sc-emotional-song-server/emotional/song/setGameRules":
            case "/roomApi/actor/updateActorInfo": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Store.Room room = store.rooms.get(StandInServer.parseLong(params.get("roomId")));
                if (room == null || room.actorId != me.userId) return StandInServer.rc("code", 1, "not the room's anchor");
                boolean notice = path.endsWith("setGameRules");
                String text = params.get(notice ? "content" : "greetMsg");
                if (text == null || text.isEmpty()) return StandInServer.rc("code", 1, "empty text");
                (notice ? notices : welcomes).put(room.roomId, text);
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", true);
                return o;
            }
            case "/setting/user/getBackgroundList": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long source = StandInServer.parseLong(params.get("roomSource"));
                Store.Room own = store.rooms.get(me.userId);
                if (source <= 0 && own != null) source = own.roomSource; // a profile without a room source: the user's own room's
                List<Background> match = new ArrayList<>();
                synchronized (backgrounds) {
                    for (Background b : backgrounds) {
                        if (source <= 0 || source == b.roomSource) match.add(b);
                    }
                }
                int start = (int) StandInServer.parseLong(params.get("start"));
                int num = (int) StandInServer.parseLong(params.get("num"));
                JsonArray list = new JsonArray();
                for (int i = Math.max(0, start); i < match.size() && (num <= 0 || list.size() < num); i++) list.add(match.get(i).json());
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("count", match.size());
                o.add("backgroundInfoList", list);
                Background chosen = chosenBackgrounds.get(me.userId);
                if (chosen != null) o.add("userBackgroundInfo", chosen.json());
                return o;
            }
            case "/setting/user/getSelectedBackground": { // GetSelectedBackgroundReq: the background the room's anchor chose (none: no key)
                Store.Room room = store.rooms.get(StandInServer.parseLong(params.get("roomId")));
                if (room == null) return StandInServer.rc("code", 1, "no such room");
                JsonObject o = StandInServer.rc("code", 0, null);
                Background chosen = chosenBackgrounds.get(room.actorId);
                if (chosen != null) o.add("userBackgroundInfo", chosen.json());
                return o;
            }
            case "/setting/user/selectBackground": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long id = StandInServer.parseLong(params.get("backgroundId"));
                synchronized (backgrounds) {
                    for (Background b : backgrounds) {
                        if (b.id == id) {
                            chosenBackgrounds.put(me.userId, b);
                            return StandInServer.rc("code", 0, null);
                        }
                    }
                }
                return StandInServer.rc("code", 1, "no such background");
            }
            case "/setting/user/cancelBackground": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                chosenBackgrounds.remove(me.userId);
                return StandInServer.rc("code", 0, null);
            }
            case "/setting/actor/setActorActivityStatus": { // an anchor opens (status 1) or closes (0) a mode of type 1 music, 2 dance
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                if (!isAnchor(me)) return StandInServer.rc("TagCode", 20001009, "not an anchor");
                int type = (int) StandInServer.parseLong(params.get("type"));
                if (!whiteLists.getOrDefault(type == 1 ? 11 : 12, java.util.Set.of()).contains(me.userId)) return StandInServer.rc("TagCode", 1, "not on the white list");
                if ("1".equals(params.get("status"))) activityModes.put(me.userId, type);
                else activityModes.remove(me.userId, type);
                return StandInServer.ok();
            }
            case "/actorGrowUp/advice/getLiveData": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Store.Room room = store.rooms.get(me.userId);
                if (room == null) return StandInServer.rc("code", 1, "not an anchor");
                long seconds = room.live && room.liveStartTime > 0 ? (System.currentTimeMillis() - room.liveStartTime) / 1000 : 0;
                JsonObject d = new JsonObject();
                d.addProperty("liveTime", seconds);
                d.addProperty("avgHeat", room.members.size());
                d.addProperty("giftNum", 0);
                d.addProperty("giftAmount", 0);
                d.addProperty("chatNum", room.messages.size());
                d.addProperty("hour", seconds / 3600);
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("liveData", d);
                return o;
            }
            case "/actorGrowUp/advice/getAdvice": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject o = StandInServer.rc("code", 0, null);
                Advice a = advice.get(me.userId);
                if (a != null) {
                    o.addProperty("adviceType", a.adviceType);
                    if (a.adminName != null) o.addProperty("adminName", a.adminName);
                    o.addProperty("advice", a.advice);
                }
                return o;
            }
            case "/actorGrowUp/advice/findVideo": {
                int start = (int) StandInServer.parseLong(params.get("start"));
                int count = (int) StandInServer.parseLong(params.get("count"));
                String tag = params.get("tag");
                List<Video> match = new ArrayList<>();
                synchronized (videos) {
                    for (Video v : videos) {
                        if (tag == null || "0".equals(tag) || tag.equals(v.tag)) match.add(v);
                    }
                }
                JsonArray list = new JsonArray();
                for (int i = Math.max(0, start); i < match.size() && (count <= 0 || list.size() < count); i++) {
                    Video v = match.get(i);
                    JsonObject o = new JsonObject();
                    o.addProperty("videoId", v.videoId);
                    o.addProperty("title", v.title);
                    o.addProperty("tag", v.tag);
                    o.addProperty("videoUrl", v.videoUrl);
                    o.addProperty("hits", v.hits);
                    list.add(o);
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("videoList", list);
                return o;
            }
            case "/actorGrowUp/advice/hitVideo": {
                long id = StandInServer.parseLong(params.get("videoId"));
                synchronized (videos) {
                    for (Video v : videos) {
                        if (v.videoId == id) {
                            v.hits++;
                            return StandInServer.rc("code", 0, null);
                        }
                    }
                }
                return StandInServer.rc("code", 1, "no such video");
            }
            default:
                return null;
        }
    }
    // the anchor ends the live (the live-type frame 10010211 from the room's anchor): the room
    // is no longer live and the anchor gets the live's summary (10010410, RoomLiveFinishParser: liveTime
    // in seconds, topFacadeCount the audience, liveEarnTotal the gifts' worth to the anchor since the
    // start, newFansCount the followers gained since the push address); its other members get the room's
    // off state (10010250).
    @Override
    public void frames(RoomSocketServer socket) {
        socket.on(10010211, (roomId, userId, in) -> {
            Store.Room room = store.rooms.get(roomId);
            if (room == null || room.actorId != userId || !room.live) return null;
            room.live = false;
            long earned = ProfileApi.of(store).giftValues(roomId, room.liveStartTime, false).getOrDefault(userId, 0L);
            JsonObject out = new JsonObject();
            out.addProperty("MsgTag", 10010410);
            out.addProperty("TagCode", 0);
            out.addProperty("liveTime", (System.currentTimeMillis() - room.liveStartTime) / 1000);
            out.addProperty("topFacadeCount", Math.max(0, room.members.size() - (room.members.contains(userId) ? 1 : 0)));
            out.addProperty("liveEarnTotal", earned);
            Integer fansBefore = fansAtPush.remove(roomId);
            out.addProperty("newFansCount", Math.max(0, followers(userId) - (fansBefore == null ? 0 : fansBefore)));
            socket.roomState(room, userId, 1, out.get("liveTime").getAsLong()); // the room's other members learn it is off
            return out;
        });
    }

    private int followers(long userId) {
        int n = 0;
        for (Store.User u : store.users.values()) if (u.follows.contains(userId)) n++;
        return n;
    }
}
