/*
 * STAND-IN server (see StandInServer): the answers for the home part of the app: the search, the
 * viewed-rooms history, the hot column, the new-user guide's catalogs, the episode series, the
 * channel tabs and the provinces' anchors, the app config file and the device's channel.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class HomeApi implements PartApi {

    /** An episode series (EpisodeSortParser's previewActList entry) and its episodes. */
    public static final class Series {
        public final int actId;
        public final String title;
        public final String poster;
        public final List<JsonObject> episodes = Collections.synchronizedList(new ArrayList<>());

        Series(int actId, String title, String poster) {
            this.actId = actId;
            this.title = title;
            this.poster = poster;
        }

        /** Adds episode {@code number}, playing {@code url} for {@code seconds} (EpisodeInfoParser keys). */
        public Series addEpisode(int number, String title, String url, long seconds) {
            JsonObject e = new JsonObject();
            e.addProperty("episodeId", actId * 1000 + number);
            e.addProperty("episodeNumber", number);
            e.addProperty("episodeTitle", title);
            e.addProperty("episodeURL", url);
            e.addProperty("poster", poster);
            e.addProperty("startTime", 0L);
            e.addProperty("endTime", seconds * 1000);
            episodes.add(e);
            return this;
        }
    }

    /** The home part of the stand-in that serves {@code store}. */
    public static HomeApi of(Store store) {
        return store.part(HomeApi.class);
    }

    private final Store store;
    private final List<Series> series = Collections.synchronizedList(new ArrayList<>());

    HomeApi(Store store) {
        this.store = store;
        store.register(this);
    }

    /**
     * The channel tabs (NewChannelParser's plateList: titleId, titleName, seatType), one of each kind
     * that HomeFragmentFactory makes besides the hot list (-1) that the app puts first itself:
     * recommend (16), a plain column (1), the city column (42), the live-buy catalogues (release code
     * 2007, default code 2117) and a column with catalogues (seatType 9, Channel.MAX_CHANNEL_COUNT).
     */
    private static final Object[][] CHANNELS = {{16, "Recommend", 0}, {1, "Chat", 0}, {42, "City", 0},
            {2007, "Shopping", 0}, {2117, "Live buy", 0}, {3, "Music", 9}};

    /** areaId -> province name, and areaId -> the anchors living there. */
    private final Map<Integer, String> areaNames = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    private final Map<Integer, List<Long>> areaActors = Collections.synchronizedMap(new java.util.HashMap<>());

    /** Records that the anchors {@code actorIds} live in province {@code areaId} (its division code, as in the app's kktv/city.dat). */
    public void addArea(int areaId, String name, long... actorIds) {
        areaNames.put(areaId, name);
        List<Long> ids = areaActors.computeIfAbsent(areaId, k -> new ArrayList<>());
        for (long id : actorIds) ids.add(id);
    }

    /** Publishes an episode series; the episodes page lists the newest first. */
    public Series addSeries(String title, String poster) {
        Series s = new Series(series.size() + 1, title, poster);
        series.add(0, s);
        return s;
    }

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 10002033: // the rooms of the given anchors, in the order asked (the viewed-rooms history)
                return roomsOf(StandInServer.ok(), p.has("userIds") ? p.get("userIds").getAsString() : "");
            case 55000003: { // a column's room list; the hot column is every live room, most watched first
                return StandInServer.merge(StandInServer.ok(), store.roomPage(StandInServer.intOf(p, "start", 0), StandInServer.intOf(p, "offset", 20)));
            }
            case 51090305: { // the new-user guide's catalogs (NewUserGuideCata): the hot column (type 1) while rooms are live
                JsonArray cataList = new JsonArray();
                if (!store.liveRooms().isEmpty()) {
                    JsonObject hot = new JsonObject();
                    hot.addProperty("type", 1);
                    hot.addProperty("cataId", 1);
                    hot.addProperty("title", "Hot");
                    hot.addProperty("desc", store.liveRooms().size() + " live");
                    hot.addProperty("posterPath", "");
                    cataList.add(hot);
                }
                JsonObject o = StandInServer.ok();
                o.add("cataList", cataList);
                return o;
            }
            case 50001004: { // the channel tabs; plateList is a JSON text
                JsonArray plates = new JsonArray();
                for (Object[] c : CHANNELS) {
                    JsonObject o = new JsonObject();
                    o.addProperty("titleId", (Integer) c[0]);
                    o.addProperty("titleName", (String) c[1]);
                    o.addProperty("seatType", (Integer) c[2]);
                    o.addProperty("cdnState", 0);
                    plates.add(o);
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("pathPrefix", "");
                o.addProperty("plateList", plates.toString());
                return o;
            }
            case 20010401: { // the city column (NearByParser): the stand-in knows no one's city, so every live room
                JsonObject page = store.roomPage(StandInServer.intOf(p, "start", 0), StandInServer.intOf(p, "offset", 20));
                JsonObject o = StandInServer.ok();
                o.add("actorNearby", page.get("roomList"));
                o.add("total", page.get("roomTotal"));
                o.addProperty("cityId", 0);
                o.addProperty("pathPrefix", "");
                return o;
            }
            case 10002037: { // the rooms of a province's anchors (NewRoomParser), the live ones first
                List<Store.Room> found = new ArrayList<>();
                List<Long> ids = areaActors.getOrDefault(StandInServer.intOf(p, "area", -1), Collections.emptyList());
                for (Store.Room r : store.rooms.values()) if (ids.contains(r.actorId)) found.add(r);
                found.sort((a, b) -> Boolean.compare(b.live, a.live));
                return StandInServer.merge(StandInServer.ok(), store.roomPage(found, StandInServer.intOf(p, "start", 0), StandInServer.intOf(p, "offset", 20)));
            }
            case 20010303: { // a channel's sub-catalogues (CataDetailedMenuParser): one, "All", whose column is every live room
                int cataId = StandInServer.intOf(p, "cataId", 0);
                JsonObject o = StandInServer.ok();
                o.addProperty("parentCataId", cataId);
                for (Object[] c : CHANNELS) if ((Integer) c[0] == cataId) o.addProperty("parentCataName", (String) c[1]);
                JsonObject all = new JsonObject();
                all.addProperty("cataId", cataId * 100 + 1);
                all.addProperty("cataName", "All");
                all.addProperty("cdnState", 0);
                JsonArray subs = new JsonArray();
                subs.add(all);
                o.add("cataList", subs);
                o.addProperty("pathPrefix", "");
                return o;
            }
            case 50002022: { // a channel's match previews (AdvanceListBean): the stand-in holds no matches
                JsonObject o = StandInServer.ok();
                o.add("matchPreviewList", new JsonArray());
                o.addProperty("pathPrefix", "");
                return o;
            }
            case 10002036: { // the provinces with their anchors (total) and those live now (add)
                JsonArray list = new JsonArray();
                synchronized (areaNames) {
                    for (Map.Entry<Integer, String> a : areaNames.entrySet()) {
                        int live = 0;
                        List<Long> ids = areaActors.get(a.getKey());
                        for (Store.Room r : store.rooms.values()) if (r.live && ids.contains(r.actorId)) live++;
                        JsonObject o = new JsonObject();
                        o.addProperty("areaId", a.getKey());
                        o.addProperty("area", a.getValue());
                        o.addProperty("total", ids.size());
                        o.addProperty("add", live);
                        list.add(o);
                    }
                }
                JsonObject o = StandInServer.ok();
                o.add("areaList", list);
                return o;
            }
            case 51070305: { // the caller's unfinished game (GameMatchParser): the live room whose quiz seats them, else none
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = StandInServer.ok();
                for (PlaysApi.Quiz q : PlaysApi.of(store).quizzes.values()) {
                    Store.Room r = store.rooms.get(q.roomId);
                    if (r == null || !r.live || !(q.team.contains(me.userId) || q.teamVs.contains(me.userId))) continue;
                    o.addProperty("gameId", 113);
                    o.addProperty("seatId", q.team.contains(me.userId) ? q.team.indexOf(me.userId) : q.teamVs.indexOf(me.userId));
                    o.addProperty("roomInfo", store.roomJson(r).toString());
                    break;
                }
                return o;
            }
            case 50002003: { // a page of the episode series (EpisodeSortParser)
                int size = Math.max(0, StandInServer.intOf(p, "countPerPage", 10));
                int from = Math.max(0, (Math.max(1, StandInServer.intOf(p, "pageIndex", 1)) - 1) * size);
                JsonArray list = new JsonArray();
                synchronized (series) {
                    for (int i = from; i < Math.min(series.size(), from + size); i++) {
                        Series s = series.get(i);
                        JsonObject o = new JsonObject();
                        o.addProperty("actId", s.actId);
                        o.addProperty("actTitle", s.title);
                        o.addProperty("poster", s.poster);
                        list.add(o);
                    }
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("count", series.size());
                o.add("previewActList", list);
                return o;
            }
            case 50002004: { // the episodes of a series (EpisodeInfoParser)
                int actId = StandInServer.intOf(p, "actId", -1);
                JsonArray list = new JsonArray();
                synchronized (series) {
                    for (Series s : series) {
                        if (s.actId == actId) {
                            synchronized (s.episodes) {
                                for (JsonObject e : s.episodes) list.add(e);
                            }
                        }
                    }
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("count", list.size());
                o.add("episodeList", list);
                return o;
            }
            default:
                return null;
        }
    }

    private JsonObject roomsOf(JsonObject o, String ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            Store.Room r = store.rooms.get(StandInServer.parseLong(id));
            if (r != null) list.add(store.roomJson(r));
        }
        o.add("roomList", list);
        o.addProperty("roomTotal", list.size());
        o.addProperty("pathPrefix", "");
        return o;
    }

    /**
     * The app config file (MeshowAppConfig's keys) that the operators published; at first the plainest that its
     * parser reads to the end: comments on posts allowed, no social channels.
     */
    public final JsonObject appConfig = new JsonObject();

    {
        appConfig.addProperty("kk_addcomment", 1);
        appConfig.add("kk_social_channel_id", new JsonArray());
    }
    /** The channel that the ad service attributes this machine's devices to; 0: none. */
    public volatile int deviceChannel;

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/share/mobile/config/config_a_zh_CN.json": // the config file (MeshowAppConfigLoader)
                synchronized (appConfig) {
                    return appConfig.deepCopy();
                }
            case "/advertisement/getDeviceChannel": { // the device's channel (GetChannelIdReq: "data")
                if (deviceChannel == 0) return StandInServer.rc("code", 1, "no channel for this device");
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", deviceChannel);
                return o;
            }
            case "/userApi/newUser/newUserRecommendRoom": { // a new user's recommended room (NewUserRecommendRoomInfo): the most watched live room but the ones left
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                List<String> left = java.util.Arrays.asList(String.valueOf(params.get("excludeRoomIdStr")).split(","));
                for (Store.Room r : store.liveRooms()) {
                    if (left.contains(String.valueOf(r.roomId))) continue;
                    Store.User actor = store.users.get(r.actorId);
                    JsonObject d = new JsonObject();
                    d.addProperty("actorId", r.actorId);
                    d.addProperty("actorName", actor != null ? actor.nickname : r.title);
                    d.addProperty("gender", ProfileApi.of(store).profile(r.actorId).gender);
                    d.addProperty("roomId", r.roomId);
                    d.addProperty("roomTheme", r.title);
                    d.addProperty("roomSource", r.roomSource);
                    d.addProperty("screenType", r.screenType);
                    return StandInServer.data(d);
                }
                return StandInServer.data(null); // none to recommend: no dialog
            }
            case "/userApi/wechatGuide/newUser/homePageGuide": { // the home's WeChat guide (HomeGuideInfo): the stand-in runs no WeChat mini program, so none shows
                JsonObject d = new JsonObject();
                d.addProperty("show", false);
                return StandInServer.data(d);
            }
            case "/hall/search/searchHomeRoomInfo": // rooms whose anchor's nickname or id matches (RoomParser keys)
                return search(params.get("fuzzyString"), intOf(params, "pageNum", 1), intOf(params, "pageCount", 20));
            default:
                return null;
        }
    }

    private JsonObject search(String key, int page, int size) {
        List<Store.Room> found = new ArrayList<>();
        if (key != null && !key.trim().isEmpty()) {
            String k = key.trim().toLowerCase();
            for (Store.Room r : store.rooms.values()) {
                Store.User actor = store.users.get(r.actorId);
                String name = actor != null ? actor.nickname : r.title;
                if (String.valueOf(r.roomId).equals(k) || (name != null && name.toLowerCase().contains(k))) found.add(r);
            }
        }
        found.sort((a, b) -> Boolean.compare(b.live, a.live) != 0 ? Boolean.compare(b.live, a.live) : Long.compare(a.roomId, b.roomId));
        JsonArray list = new JsonArray();
        int from = Math.max(0, (Math.max(1, page) - 1) * size);
        for (int i = from; i < Math.min(found.size(), from + size); i++) list.add(store.roomJson(found.get(i)));
        JsonObject o = StandInServer.ok();
        o.add("roomList", list);
        o.addProperty("recordCount", found.size());
        o.addProperty("pathPrefix", "");
        return o;
    }

    private static int intOf(Map<String, String> params, String key, int def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : (int) StandInServer.parseLong(v);
    }
}
