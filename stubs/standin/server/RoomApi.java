/*
 * STAND-IN server (see StandInServer): the answers for the room part of the app. The room entry
 * (GET /?roomId=) is StandInServer.roomEntry and the room WebSocket is RoomSocketServer; this class
 * answers the room's REST requests from the Store and its own state (the rooms each user
 * subscribed to).
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomApi implements PartApi {

    private final Store store;
    /** Rooms (by room id) each user (by user id) subscribed to (SubscribeRoomReq). */
    public final Map<Long, Set<Long>> subscriptions = new ConcurrentHashMap<>();

    RoomApi(Store store) {
        this.store = store;
        store.register(this);
    }

    // the specify list (GetSpecifyRoomListReq, FuncTag 51070105) that the room's swipe list
    // (RoomDataCollection.fillRooms) falls back to: a page of the live rooms from "start", "offset" long.
    // And a room asks on entry for its activity emoticons (GetConfActivityEmotionReq, 50002014: none are set;
    // the stand-in changes a room's emoticons by its message 10010375, PlaysApi.changeEmoticons), the anchor's
    // share coffers (GetActorShareCoffersReq, 20010022: amount, the level, and limit), its extended config
    // (GetRoomExtendConfInfoReq, 50001030: isFanFeedBack) and the magic wand in use (GetMagicWandUsageSituation,
    // 51011303): the stand-in has no coffers, fan feedback or magic wands.
    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 51070105:
                return StandInServer.merge(StandInServer.ok(), store.roomPage(StandInServer.intOf(p, "start", 0), StandInServer.intOf(p, "offset", 20)));
            case 50002014: {
                JsonObject o = StandInServer.ok();
                o.addProperty("count", 0);
                return o;
            }
            case 50001032: // GetRoomCharmListReq (the date room rank's charm page): the week's charm in the room
                return charmList(RoomSocketServer.optLong(p, "roomId"), StandInServer.intOf(p, "offset", 20));
            case 50001023: { // KKApplyFamilyInfoListReq (the anchor application's family field and list): the family of the
                // id typed (1230001: none has it), or with no id all families, in id order
                int familyId = StandInServer.intOf(p, "familyId", 0);
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (ProfileApi.Family f : new java.util.TreeMap<>(ProfileApi.of(store).families).values()) {
                    if (familyId > 0 && f.familyId != familyId) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("familyId", f.familyId);
                    item.addProperty("familyName", f.name);
                    list.add(item);
                }
                if (familyId > 0 && list.size() == 0) return StandInServer.rc("TagCode", 1230001, "no such family");
                JsonObject o = StandInServer.ok();
                o.addProperty("familyInfoList", list.toString()); // read as a string and parsed again
                return o;
            }
            case 20010022:
            case 50001030:
            case 51011303: {
                if (!store.rooms.containsKey(RoomSocketServer.optLong(p, "roomId"))) return StandInServer.rc("TagCode", 10001002, "no such room");
                JsonObject o = StandInServer.ok();
                if (funcTag == 20010022) {
                    o.addProperty("amount", -1); // the coffers' level: below 0 the room has none (ShareTypePop, ChatViewManager's share chest)
                    o.addProperty("limit", 0);
                }
                if (funcTag == 50001030) o.addProperty("isFanFeedBack", 0);
                if (funcTag == 51011303) o.addProperty("isOpenMagicWand", false);
                return o;
            }
            case 51050303: { // GetUserBootMessageReq (ChatViewManager's chat lead in a white-listed room): the phrases the operators hold
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                synchronized (chatLeadPhrases) {
                    for (JsonObject phrase : chatLeadPhrases) list.add(phrase.deepCopy());
                }
                JsonObject o = StandInServer.ok();
                o.add("bootMessageList", list);
                // the app sorts the phrases into these itself (its getters must not be null)
                for (String key : new String[]{"firstFemaleMessage", "femaleBootMessage", "firstMaleMessage", "maleBootMessage"}) o.add(key, new com.google.gson.JsonArray());
                return o;
            }
            case 51140107: // GetUserBigEventDetailReq (RoomBigEventSet)
            case 51140108: // ChangeBigEventContentReq: content
            case 51140109: // BigEventContentListReq (VertRoomGiftManager's big event gift)
                return bigEvent(funcTag, p, me);
            case 51070107: { // GetFamilyRecommendRoomsReq (VertRoomListPop): the live rooms of a family's members
                ProfileApi.Family f = ProfileApi.of(store).families.get(StandInServer.intOf(p, "familyId", 0));
                if (f == null) return StandInServer.rc("TagCode", 10008201, "no such family");
                List<Store.Room> live = new ArrayList<>();
                for (Store.Room r : store.liveRooms()) if (f.members().contains(r.actorId)) live.add(r);
                int size = Math.max(1, StandInServer.intOf(p, "countPerPage", 20));
                int page = Math.max(1, StandInServer.intOf(p, "pageIndex", 1));
                return StandInServer.merge(StandInServer.ok(), store.roomPage(live, (page - 1) * size, size));
            }
            case 51001013: { // RoundRoomActListReq: the room's round (rotation) acts; the stand-in holds none
                long roomId = RoomSocketServer.optLong(p, "roomId");
                if (!store.rooms.containsKey(roomId)) return StandInServer.rc("TagCode", 1, "no such room");
                JsonObject o = StandInServer.ok();
                o.addProperty("roomId", roomId);
                o.addProperty("systemTime", System.currentTimeMillis());
                o.addProperty("roomActList", new com.google.gson.JsonArray().toString());
                return o;
            }
            default:
                return null;
        }
    }

    /** The chat lead phrases the operators hold, in BootMessageListBean's keys (messageType 1, gender 0 for a woman anchor's room, messageOrder 1 the first, content). */
    public final List<JsonObject> chatLeadPhrases = Collections.synchronizedList(new ArrayList<>());

    /** The operators add a chat lead phrase (for rooms of anchors of the given gender; first: said first). */
    public void addChatLeadPhrase(int gender, boolean first, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("messageType", 1);
        o.addProperty("gender", gender);
        o.addProperty("messageOrder", first ? 1 : 0);
        o.addProperty("content", content);
        chatLeadPhrases.add(o);
    }

    // big event words (RoomBigEventSet, RoomBigEventGiftPop). The operators grant the right to
    // set one's own words and review what is sent; the words they offer everyone are listed too.

    /** A user's own big event words: under review (state 1), passed (2) or refused (3); 0 none sent yet. */
    public static final class BigEventWords {
        public volatile int state;
        public volatile String checkContent;
        public volatile String validContent;
        public volatile String day = "";
        public volatile int daySubmit;
    }

    /** The users with the right to set their own words (rightsState 1). */
    public final Set<Long> bigEventRights = ConcurrentHashMap.newKeySet();
    public final Map<Long, BigEventWords> bigEventWords = new ConcurrentHashMap<>();
    /** The words the operators offer every sender (type 2 items), in order. */
    public final List<String> offeredBigEventWords = Collections.synchronizedList(new ArrayList<>());
    /** Sends a day (no number in the client: the plainest). */
    public static final int BIG_EVENT_SENDS_A_DAY = 3;

    /** The operators' review of the words under review: they become the user's words, or are refused. */
    public void reviewBigEventWords(long userId, boolean pass) {
        BigEventWords w = bigEventWords.get(userId);
        if (w == null || w.state != 1) return;
        if (pass) w.validContent = w.checkContent;
        w.state = pass ? 2 : 3;
    }

    private synchronized JsonObject bigEvent(int funcTag, JsonObject p, Store.User caller) {
        // these requests carry the user's id and no token (HtmlRequestFormer.getUserStatusUrl, getFeedbackUrl, getUserPointUrl)
        Store.User me = caller != null ? caller : store.users.get(RoomSocketServer.optLong(p, "userId"));
        if (me == null || me.guest) return StandInServer.rc("TagCode", 30001005, "login invalid");
        BigEventWords w = bigEventWords.computeIfAbsent(me.userId, k -> new BigEventWords());
        String today = java.time.LocalDate.now().toString();
        if (!today.equals(w.day)) {
            w.day = today;
            w.daySubmit = 0;
        }
        boolean rights = bigEventRights.contains(me.userId);
        if (funcTag == 51140108) { // codes as ChangeBigEventContentReq's silent codes: 01 not allowed, 03 no sends left, 04 the same words
            String content = RoomSocketServer.optString(p, "content");
            if (!rights || content == null || content.trim().isEmpty()) return StandInServer.rc("TagCode", 5114010801L, "words not allowed");
            if (w.daySubmit >= BIG_EVENT_SENDS_A_DAY) return StandInServer.rc("TagCode", 5114010803L, "no sends left today");
            if (content.equals(w.validContent) || content.equals(w.checkContent) && w.state == 1) return StandInServer.rc("TagCode", 5114010804L, "the same words");
            w.checkContent = content;
            w.state = 1;
            w.daySubmit++;
            return StandInServer.ok();
        }
        JsonObject o = StandInServer.ok();
        if (funcTag == 51140107) { // BigEventDetailInfo
            o.addProperty("rightsState", rights ? 1 : 0);
            o.addProperty("state", w.state);
            if (w.validContent != null) o.addProperty("validContent", w.validContent);
            if (w.checkContent != null) o.addProperty("checkContent", w.checkContent);
            o.addProperty("daySubmit", w.daySubmit);
            o.addProperty("total", BIG_EVENT_SENDS_A_DAY);
            return o;
        }
        com.google.gson.JsonArray list = new com.google.gson.JsonArray(); // BigEventContentList: the offered words, then the user's own slot
        synchronized (offeredBigEventWords) {
            for (int i = 0; i < offeredBigEventWords.size(); i++) {
                JsonObject e = new JsonObject();
                e.addProperty("id", i + 1);
                e.addProperty("type", 2);
                e.addProperty("content", offeredBigEventWords.get(i));
                list.add(e);
            }
        }
        if (rights) {
            JsonObject e = new JsonObject();
            e.addProperty("id", 0);
            e.addProperty("type", 1);
            if (w.validContent != null) e.addProperty("content", w.validContent);
            list.add(e);
        }
        o.add("bigEventContentDTOList", list);
        return o;
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/roomApi/room/roomAuthority": // RoomPermissionsReq: data [{type}], the room's authorities; the stand-in grants none
            {                                    // but type 1, a room with play rules (playRules)
                JsonObject o = StandInServer.rc("code", 0, null);
                com.google.gson.JsonArray types = new com.google.gson.JsonArray();
                if (playRules.containsKey(StandInServer.parseLong(params.get("roomId")))) {
                    JsonObject rule = new JsonObject();
                    rule.addProperty("type", 1);
                    types.add(rule);
                }
                o.add("data", types);
                return o;
            }
            case "/roomApi/room/roomGameRule": { // RoomPlayRuleReq: roomId; data, the room's play rules (none: no data)
                String rule = playRules.get(StandInServer.parseLong(params.get("roomId")));
                JsonObject o = StandInServer.rc("code", 0, null);
                if (rule != null) o.addProperty("data", rule);
                return o;
            }
            case "/roomApi/room/follow":
            case "/roomApi/room/unFollow":
            case "/roomApi/room/isFollow": {
                // ObjectValueParser<BooleanData>: the whole answer is read as {"data": boolean}.
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long roomId = StandInServer.parseLong(params.get("roomId"));
                if (!store.rooms.containsKey(roomId)) return StandInServer.rc("code", 1, "no such room");
                Set<Long> mine = subscriptions.computeIfAbsent(me.userId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
                boolean result;
                if (path.endsWith("/follow")) {
                    mine.add(roomId);
                    result = true;
                } else if (path.endsWith("/unFollow")) {
                    mine.remove(roomId);
                    result = true;
                } else {
                    result = mine.contains(roomId);
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", new JsonPrimitive(result));
                return o;
            }
            case "/roomApi/room/followList": return subscribedRooms(params, me); // My follows' subscriptions tab
            case "/roomApi/room/actorIncome": { // GetActorKBeansReq (RunwayManager, an anchor in their own room; the
                // reply is not parsed): what the gifts sent to the anchor earned
                Store.User actor = store.users.get(StandInServer.parseLong(params.get("userId")));
                if (actor == null) return StandInServer.rc("code", 1, "no such user");
                long earned = 0;
                for (ProfileApi.GiftSent g : ProfileApi.of(store).giftsSent()) if (g.receiver == actor.userId) earned += g.price * g.count;
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", earned);
                return o;
            }
            case "/config/getAgoraInfo": {
                // ChannelIdParser: TagCode, and the app id and channel id with neighbouring
                // characters swapped (Util.swapCharPositions undoes it).
                long roomId = StandInServer.parseLong(params.get("roomId"));
                if (!store.rooms.containsKey(roomId)) return StandInServer.rc("TagCode", 1, "no such room");
                JsonObject o = StandInServer.rc("TagCode", 0, null);
                o.addProperty("appId", swapPairs(RTC_APP_ID));
                o.addProperty("channelId", swapPairs("room" + roomId));
                o.addProperty("engineType", StandInServer.parseLong(params.get("useEngineType")));
                return o;
            }
            case "/roomApi/user/roomNewUserList": { // NewUserListReq: the room's members registered within a day ("data": HtmlParser.parseRoomMembers' text)
                Store.Room room = store.rooms.get(StandInServer.parseLong(params.get("roomId")));
                if (room == null) return StandInServer.rc("code", 1, "no such room");
                int size = Math.max(1, PlaysApi.intParam(params, "pageSize", 100));
                int from = (Math.max(1, PlaysApi.intParam(params, "pageIndex", 1)) - 1) * size;
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                int index = 0;
                synchronized (room.members) {
                    for (Long id : room.members) {
                        Store.User u = store.users.get(id);
                        if (u == null || u.guest || System.currentTimeMillis() - u.registerTime >= 86_400_000L) continue;
                        if (index >= from && index < from + size) {
                            JsonObject m = new JsonObject();
                            m.addProperty("userId", u.userId);
                            m.addProperty("nickname", u.nickname);
                            m.addProperty("actorTag", u.userId == room.actorId ? 1 : 0);
                            list.add(m);
                        }
                        index++;
                    }
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", list.toString());
                return o;
            }
            case "/roomApi/room/roomVideoBitrate": { // GetVideoLevelReq: the room's video levels; the stand-in holds none
                if (!store.rooms.containsKey(StandInServer.parseLong(params.get("roomId")))) return StandInServer.rc("code", 1, "no such room");
                JsonObject data = new JsonObject();
                data.add("roomVideoBitrateDTOList", new com.google.gson.JsonArray());
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", data);
                return o;
            }
            default:
                if (path.startsWith("/kk-sc-emotional-song-server/")) return dateSong(path, params, me);
                if (path.startsWith("/gift/gift/")) return gifts(path, params);
                return path.startsWith("/costume/") ? costume(path, params, me) : null;
        }
    }

    /**
     * GetOrderRoomListReq (EHOrderPage, read whole into OrderRoomBean): a page (pageIndex from 1) of the
     * rooms the caller subscribed to, in the order subscribed, with each room's subscribers (followNum),
     * viewers and live state; paging values are strings.
     */
    private JsonObject subscribedRooms(Map<String, String> params, Store.User me) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        java.util.List<Long> mine = new java.util.ArrayList<>(subscriptions.getOrDefault(me.userId, Collections.emptySet()));
        int size = (int) Math.max(1, StandInServer.parseLong(params.get("pageSize")));
        int index = (int) Math.max(1, StandInServer.parseLong(params.get("pageIndex")));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int k = (index - 1) * size; k < Math.min(mine.size(), index * size); k++) {
            Store.Room r = store.rooms.get(mine.get(k));
            if (r == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("roomId", r.roomId);
            o.addProperty("roomTheme", r.title);
            o.addProperty("peopleInroom", r.members.size());
            o.addProperty("liveType", r.live ? 1 : 0);
            o.addProperty("roomSourceType", r.roomSource);
            o.addProperty("lastLiveTime", r.liveStartTime);
            long followers = 0;
            for (Set<Long> s : subscriptions.values()) if (s.contains(r.roomId)) followers++;
            o.addProperty("followNum", followers);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", String.valueOf(index));
        data.addProperty("pageSize", String.valueOf(size));
        data.addProperty("pageCount", String.valueOf((mine.size() + size - 1) / size));
        data.addProperty("count", String.valueOf(mine.size()));
        data.add("list", list);
        JsonObject o = StandInServer.rc("code", 0, null);
        o.add("data", data);
        return o;
    }

    /**
     * The users who got gifts in the room in the last seven days, with what the gifts earned them there
     * (charmValue), most first, at most {@code offset}, in the keys of GetRoomCharmListParser ("charmList").
     */
    private JsonObject charmList(long roomId, int offset) {
        if (!store.rooms.containsKey(roomId)) return StandInServer.rc("TagCode", 10001002, "no such room");
        long since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        java.util.List<Map.Entry<Long, Long>> top = new java.util.ArrayList<>(ProfileApi.of(store).giftValues(roomId, since, false).entrySet());
        top.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Map.Entry<Long, Long> e : top.subList(0, Math.min(top.size(), Math.max(0, offset)))) {
            Store.User u = store.users.get(e.getKey());
            JsonObject m = new JsonObject();
            m.addProperty("userId", e.getKey());
            m.addProperty("nickname", u == null ? String.valueOf(e.getKey()) : u.nickname);
            m.addProperty("richLevel", u == null ? 0 : u.richLevel);
            m.addProperty("charmValue", e.getValue());
            list.add(m);
        }
        JsonObject o = StandInServer.ok();
        o.add("charmList", list);
        return o;
    }

    /** The app id of the stand-in RTC engine (stubs/io/agora). */
    static final String RTC_APP_ID = "standin-rtc";

    private static String swapPairs(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i + 1 < chars.length; i += 2) {
            char c = chars[i];
            chars[i] = chars[i + 1];
            chars[i + 1] = c;
        }
        return new String(chars);
    }

    // ------------------------------------------------------------------ meta room: the avatar's costumes
    // (ChangeClothingPageManager / ChangeClothingPage /
    // ChangeClothingDataManager; all answers are read by DataListParser / DataValueParser / RcParser
    // / SingleValueParser with the result in "code")

    /** The costume catalogue, in the order added (ChangeClothingInfo fields). */
    final java.util.List<JsonObject> costumes = Collections.synchronizedList(new java.util.ArrayList<>());
    /** The costume ids each user (by user id) saved on the avatar (SaveChangeClothingListReq). */
    public final Map<Long, java.util.List<Long>> wornCostumes = new ConcurrentHashMap<>();

    /** Puts a costume in the catalogue; its tab is named by tabName (the first costume of a type names it). */
    public void addCostume(String costumeType, String tabName, long costumeId, String costumeName, int costumePart, long costumeSourceId) {
        JsonObject c = new JsonObject();
        c.addProperty("costumeType", costumeType);
        c.addProperty("tabName", tabName);
        c.addProperty("costumeId", costumeId);
        c.addProperty("costumeName", costumeName);
        c.addProperty("costumePart", costumePart);
        c.addProperty("costumeSourceId", costumeSourceId);
        c.addProperty("disable", 0);
        costumes.add(c);
    }

    private JsonObject costume(String path, Map<String, String> params, Store.User me) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        JsonObject o = StandInServer.rc("code", 0, null);
        switch (path) {
            case "/costume/getCostumeTabs": { // ChangeClothingTabInfo: one tab a costume type
                Set<String> types = new LinkedHashSet<>();
                synchronized (costumes) {
                    for (JsonObject c : costumes) {
                        if (types.add(c.get("costumeType").getAsString())) {
                            JsonObject tab = new JsonObject();
                            tab.add("costumeType", c.get("costumeType"));
                            tab.add("tabName", c.get("tabName"));
                            list.add(tab);
                        }
                    }
                }
                o.add("data", list);
                return o;
            }
            case "/costume/getCostumePage": { // ChangeClothingListData of one type, pageIndex from 1
                String type = params.get("costumeType");
                java.util.List<JsonObject> ofType = new java.util.ArrayList<>();
                synchronized (costumes) {
                    for (JsonObject c : costumes) {
                        if (c.get("costumeType").getAsString().equals(type)) ofType.add(c);
                    }
                }
                int size = (int) Math.max(1, StandInServer.parseLong(params.get("pageSize")));
                int from = (int) Math.max(0, (StandInServer.parseLong(params.get("pageIndex")) - 1) * size);
                for (int k = from; k < Math.min(ofType.size(), from + size); k++) list.add(ofType.get(k));
                JsonObject data = new JsonObject();
                data.addProperty("total", ofType.size());
                data.add("pageData", list);
                o.add("data", data);
                return o;
            }
            case "/costume/getUserCostume":
            case "/costume/isWearCostume":
            case "/costume/saveUserCostume": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                if (path.endsWith("/saveUserCostume")) { // costumeIds: a JSON array of catalogue ids
                    java.util.List<Long> ids = new java.util.ArrayList<>();
                    for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(params.getOrDefault("costumeIds", "[]")).getAsJsonArray()) {
                        if (findCostume(e.getAsLong()) == null) return StandInServer.rc("code", 1, "no such costume");
                        ids.add(e.getAsLong());
                    }
                    wornCostumes.put(me.userId, ids);
                    return o;
                }
                java.util.List<Long> worn = wornCostumes.get(me.userId);
                if (path.endsWith("/isWearCostume")) {
                    o.addProperty("data", worn != null);
                    return o;
                }
                if (worn != null) for (long id : worn) list.add(findCostume(id));
                o.add("data", list);
                return o;
            }
            default:
                return null;
        }
    }

    private JsonObject findCostume(long costumeId) {
        synchronized (costumes) {
            for (JsonObject c : costumes) {
                if (c.get("costumeId").getAsLong() == costumeId) return c;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ date song room: mics and seats
    // (DateSongMsgRequestor's zapi requests; RcParser reads
    // "code"; the room hears the change on its socket as the server's 10030003, DateSongApplyListParser)

    /** The users (by user id, in order) waiting for a guest seat in each date song room (by room id). */
    public final Map<Long, java.util.List<Long>> seatApplicants = new ConcurrentHashMap<>();

    private JsonObject dateSong(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/kk-sc-emotional-song-server/emotional/song/userRequireToBeGuest": { // SongInMicReq
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long roomId = StandInServer.parseLong(params.get("roomId"));
                if (!store.rooms.containsKey(roomId)) return StandInServer.rc("code", 1, "no such room");
                java.util.List<Long> queue = seatApplicants.computeIfAbsent(roomId,
                        k -> Collections.synchronizedList(new java.util.ArrayList<>()));
                if (!queue.contains(me.userId)) queue.add(me.userId);
                pushApplyList(roomId, queue);
                return StandInServer.rc("code", 0, null);
            }
            // the room's hosts (DateSongSetHostActivity: SongGetHostListReq, SongSetHostReq,
            // SongRemoveHostReq); SongHostListParser reads "TagCode" and compereDTOList, RcParser "code"
            case "/kk-sc-emotional-song-server/emotional/song/listAllCompere": {
                long roomId = hostRoom(params, me);
                if (!store.rooms.containsKey(roomId)) return StandInServer.rc("TagCode", 1, "no such room");
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (long userId : roomHosts.getOrDefault(roomId, Collections.emptySet())) {
                    Store.User u = store.users.get(userId);
                    JsonObject host = new JsonObject();
                    host.addProperty("userId", userId);
                    host.addProperty("nickname", u == null ? "" : u.nickname);
                    host.addProperty("richLevel", u == null ? 0 : u.richLevel);
                    host.addProperty("starCompere", starHosts.getOrDefault(roomId, Collections.emptySet()).contains(userId) ? 1 : 0);
                    list.add(host);
                }
                JsonObject o = StandInServer.rc("TagCode", 0, null);
                o.add("compereDTOList", list);
                return o;
            }
            case "/kk-sc-emotional-song-server/emotional/song/setCompere":
            case "/kk-sc-emotional-song-server/emotional/song/removeCompere": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long roomId = hostRoom(params, me);
                long compereId = StandInServer.parseLong(params.get("compereId"));
                if (!store.rooms.containsKey(roomId) || !store.users.containsKey(compereId)) {
                    return StandInServer.rc("code", 1, "no such room or user");
                }
                Set<Long> hosts = roomHosts.computeIfAbsent(roomId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
                if (path.endsWith("/setCompere")) hosts.add(compereId); else hosts.remove(compereId);
                if (!hosts.contains(compereId)) starHosts.getOrDefault(roomId, Collections.emptySet()).remove(compereId);
                return StandInServer.rc("code", 0, null);
            }
            // UpdateStarCompereReq (DateSongSetHostActivity's star on a host's row): the owner marks one of its
            // room's hosts a star host (operateType 1) or unmarks it (0); RcParser reads "code"
            case "/kk-sc-emotional-song-server/emotional/room/updateStarCompere": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long roomId = hostRoom(params, me);
                long compereId = StandInServer.parseLong(params.get("compereId"));
                if (!store.rooms.containsKey(roomId) || !roomHosts.getOrDefault(roomId, Collections.emptySet()).contains(compereId)) {
                    return StandInServer.rc("code", 1, "not a host of this room");
                }
                Set<Long> stars = starHosts.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet());
                if ("1".equals(params.get("operateType"))) stars.add(compereId); else stars.remove(compereId);
                return StandInServer.rc("code", 0, null);
            }
            // GetStarCompereIdsReq (the date song and meta date rooms, on entering and on a star host's frame): the
            // room's star hosts, whom the room gives the owner's seat menus (DateSongModel.setWhitelist);
            // ObjectValueParser<StarCompereIds> reads "code" and starCompereIds
            case "/kk-sc-emotional-song-server/emotional/song/getStarCompereIds": {
                long roomId = StandInServer.parseLong(params.get("roomId"));
                if (!store.rooms.containsKey(roomId)) return StandInServer.rc("code", 1, "no such room");
                com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
                for (long id : starHosts.getOrDefault(roomId, Collections.emptySet())) ids.add(id);
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("starCompereIds", ids);
                return o;
            }
            default:
                return null;
        }
    }

    /** The room a host request is about: its roomId, else (the room package's requests send none) the
     *  caller's own room (an owner's room id is the owner's user id). */
    private static long hostRoom(Map<String, String> params, Store.User me) {
        if (params.containsKey("roomId")) return StandInServer.parseLong(params.get("roomId"));
        return me == null ? 0 : me.userId;
    }

    /** The hosts (compere user ids, in the order set) of each date song room (by room id). */
    public final Map<Long, Set<Long>> roomHosts = new ConcurrentHashMap<>();

    /** The star hosts (of roomHosts, marked by the owner: updateStarCompere) of each date song room (by room id). */
    public final Map<Long, Set<Long>> starHosts = new ConcurrentHashMap<>();

    /** 10030003: the room's applicants, each with the user fields DateParseUtil.parseSeat reads. */
    private void pushApplyList(long roomId, java.util.List<Long> queue) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        synchronized (queue) {
            for (long userId : queue) {
                Store.User u = store.users.get(userId);
                JsonObject seat = new JsonObject();
                seat.addProperty("userId", userId);
                seat.addProperty("nickname", u == null ? "" : u.nickname);
                seat.addProperty("richLevel", u == null ? 0 : u.richLevel);
                list.add(seat);
            }
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("MsgTag", 10030003);
        frame.addProperty("TagCode", 0);
        frame.add("applyUserInfoDTOList", list);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(roomId, frame);
    }

    // ------------------------------------------------------------------ the gift catalog
    // (GetGiftConfigInfoReq /gift/gift/giftConfigInfo, read by
    // RoomAllGiftLocalSaveParser, and RoomGiftCatalogInfoReq /gift/gift/listRoomGift, read by
    // RoomGiftCatalogInfoParser; a gift's price is MoneyApi.giftPrices, what a send costs)

    /** The gifts (Gift fields) in the order added, and the gift ids of each catalog tab (by catalog id). */
    final java.util.List<JsonObject> gifts = Collections.synchronizedList(new java.util.ArrayList<>());
    final Map<Integer, JsonObject> catalogs = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** Grows with each gift added: a client holding an older version (0: nothing cached) gets the whole list again. */
    private volatile int giftVersion = 1;

    /** Each room's play rules (by room id), which RoomPlayRuleManager asks for (its pop is never shown: nothing calls its onStart); the operators write them (a test sets them). */
    public final Map<Long, String> playRules = new ConcurrentHashMap<>();

    public static RoomApi of(Store store) {
        return store.part(RoomApi.class);
    }

    /** The operators' notice to a room (40000002, ToastMsgParser: "content"), which its viewers see as a toast. */
    public void notice(long roomId, String content) {
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", 40000002);
        f.addProperty("content", content);
        RoomSocketServer.BY_STORE.get(store).push(roomId, f);
    }

    /**
     * The room's asks for its gift icons (10010804, RoomGiftIconParser: gifts unlocked under an
     * icon) and rich-level gifts (10010539, RichLevelGiftListParser): the stand-in's catalog has
     * neither, so the server pushes nothing back. (An answer of the same tag makes the landscape
     * fragment ask for the catalog again, which sends both asks again.) The gift config ask
     * (10010804) is answered with the operators' gift extend config (10023000, PlaysApi), if any.
     */
    @Override
    public void frames(RoomSocketServer socket) {
        socket.on(10010804, (roomId, userId, in) -> PlaysApi.of(store).giftConfigFrame());
        socket.on(10010539, (roomId, userId, in) -> null);
        micFrames(socket); // mics
        socket.on(61000006, (roomId, userId, in) -> artistRank(roomId, 10010396)); // the guest rank's Artists page
        socket.on(10010395, (roomId, userId, in) -> artistRank(roomId, 10010395)); // the guest gift panel's receivers
    }

    /**
     * The room's performers as ArtistRankParser reads them ("artistList"), each with what the gifts
     * sent to them in that room earned ("earnTotal"), most first; a room with none gets the empty
     * list. Tagged 10010396, it answers the guest rank's ask 61000006 (RoomGuestRankPop.sendArtistRankRequest)
     * and fills its Artists page; tagged 10010395, it answers the guest gift panel's ask of the same
     * tag (formVoidMessageC) and gives the panel its receivers (syncArtistMembers).
     */
    private JsonObject artistRank(long roomId, int tag) {
        Store.Room room = store.rooms.get(roomId);
        Map<Long, Long> earned = ProfileApi.of(store).giftValues(roomId, 0, false);
        java.util.List<JsonObject> artists = new java.util.ArrayList<>();
        if (room != null) {
            synchronized (room.performers) {
                for (Long id : room.performers) {
                    Store.User u = store.users.get(id);
                    JsonObject a = new JsonObject();
                    a.addProperty("artistId", id);
                    a.addProperty("nickname", u == null ? String.valueOf(id) : u.nickname);
                    a.addProperty("poster", ""); // the stand-in keeps no pictures
                    a.addProperty("profile", "");
                    a.addProperty("earnTotal", earned.getOrDefault(id, 0L));
                    artists.add(a);
                }
            }
        }
        artists.sort((a, b) -> Long.compare(b.get("earnTotal").getAsLong(), a.get("earnTotal").getAsLong()));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        artists.forEach(list::add);
        JsonObject o = micFrame(tag);
        o.add("artistList", list);
        return o;
    }

    /** Puts a gift in a catalog tab of the room's gift panel, at its price in coins. */
    public void addGift(int catalogId, String catalogName, int giftId, String giftName, long price) {
        addGift(catalogId, catalogName, giftId, giftName, price, 0);
    }

    /** The same, with the gift's mark ("icon": 20 is the star-rank gift whose panel notice opens the rank). */
    public void addGift(int catalogId, String catalogName, int giftId, String giftName, long price, int icon) {
        JsonObject g = new JsonObject();
        if (icon != 0) g.addProperty("icon", icon);
        g.addProperty("giftId", giftId);
        g.addProperty("giftName", giftName);
        g.addProperty("sendPrice", price);
        g.addProperty("unit", "");
        g.addProperty("luxury", 1);
        g.addProperty("version", 1);
        gifts.add(g);
        MoneyApi.of(store).giftPrices.put(giftId, price);
        JsonObject c = catalogs.computeIfAbsent(catalogId, id -> {
            JsonObject o = new JsonObject();
            o.addProperty("catalogId", id);
            o.addProperty("catalogName", catalogName);
            o.addProperty("catalogType", 1); // kept as the tab's visibility (GiftCategory.isVisible: 1)
            o.add("giftIds", new com.google.gson.JsonArray());
            return o;
        });
        c.getAsJsonArray("giftIds").add(giftId);
        giftVersion++;
    }

    /** The id and name of the gift panel's red packet tab. */
    public static final int RED_PACKET_CATALOG = 99;
    public volatile String redPacketTabName = "Red packet";

    /** The gift panel's red packet tab: a catalogue marked as red packet (extendTypes 2), with no gifts. */
    private JsonObject redPacketCatalog() {
        JsonObject c = new JsonObject();
        c.addProperty("catalogId", RED_PACKET_CATALOG);
        c.addProperty("catalogName", redPacketTabName);
        c.addProperty("catalogType", 1);
        com.google.gson.JsonArray types = new com.google.gson.JsonArray();
        types.add(2);
        c.add("extendTypes", types);
        c.add("giftIds", new com.google.gson.JsonArray());
        return c;
    }

    private JsonObject gifts(String path, Map<String, String> params) {
        JsonObject o = StandInServer.rc("TagCode", 0, null);
        switch (path) {
            case "/gift/gift/giftConfigInfo": {
                o.addProperty("giftVersion", giftVersion);
                if (StandInServer.parseLong(params.get("version")) >= giftVersion) return o; // the client is up to date
                // Icons where GiftDataManager looks without a list: <prefix><giftId><suffix>.
                JsonObject urls = new JsonObject();
                urls.addProperty("androidIcon_preURL", "https://res.example/icon/web/gift/png_80/");
                urls.addProperty("androidIcon_sufURL", ".png");
                urls.addProperty("androidSmallIcon_preURL", "https://res.example/icon/web/gift/png_40/");
                urls.addProperty("androidSmallIcon_sufURL", ".png");
                o.add("giftListResourceURL", urls);
                o.add("iconUrl", new com.google.gson.JsonArray());
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                synchronized (gifts) {
                    for (JsonObject g : gifts) list.add(g);
                }
                o.add("giftList", list);
                return o;
            }
            case "/gift/gift/listRoomGift": {
                if (!store.rooms.containsKey(StandInServer.parseLong(params.get("roomId")))) return StandInServer.rc("TagCode", 1, "no such room");
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                synchronized (catalogs) {
                    for (JsonObject c : catalogs.values()) list.add(c);
                }
                list.add(redPacketCatalog()); // the room's red packets (PlaysApi sends and grabs them)
                o.add("catalogGiftDTOList", list);
                return o;
            }
            case "/gift/gift/pmGiftList": { // the private chat's gift panel (IMGiftListParser): every gift's id
                com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
                synchronized (gifts) {
                    for (JsonObject g : gifts) ids.add(g.get("giftId"));
                }
                o.add("giftIds", ids);
                return o;
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ mics
    // (the voice room, source 17: AudioVertFragment / AudioMicManager / AudioReqManager, frames read by
    // MultiMicMessageInListener) The room's mode asked (61000003, buildRoomModeRequest; roomLiveMode 2
    // is the mic mode, the room's Store.Room.roomMode), a viewer's mic request (61000005,
    // buildEngineTypeRequest) queued and its cancel (10010396, buildCloseRequest), the mic members
    // asked in mic mode (61000004, buildLiveListRequest) and a member's info asked by user id
    // (10010320, formUserInfoQuery; read by SocketMsgFilter's RoomUserInfoParser).

    /** The viewers (user ids) asking for a mic in each room (by room id), in the order they asked. */
    public final Map<Long, java.util.List<Long>> micApplicants = new ConcurrentHashMap<>();
    /** The users on mic in each room (by room id), in the order they were seated. */
    public final Map<Long, java.util.List<Long>> micMembers = new ConcurrentHashMap<>();

    private static java.util.List<Long> micList(Map<Long, java.util.List<Long>> lists, long roomId) {
        return lists.computeIfAbsent(roomId, k -> Collections.synchronizedList(new java.util.ArrayList<>()));
    }

    private static JsonObject micFrame(int tag) {
        JsonObject o = new JsonObject();
        o.addProperty("MsgTag", tag);
        o.addProperty("TagCode", 0);
        return o;
    }

    private void micFrames(RoomSocketServer socket) {
        socket.on(61000003, (roomId, userId, in) -> {
            Store.Room room = store.rooms.get(roomId);
            JsonObject o = micFrame(61000003);
            o.addProperty("roomLiveMode", room == null ? 0 : room.roomMode);
            return o;
        });
        socket.on(61000005, (roomId, userId, in) -> {
            // From a user already given a mic (AudioVertFragment's onMicMemberJoined asks again for its
            // own join): the answer is the channel to speak on (61000007, onChannelIdChanged).
            if (micList(micMembers, roomId).contains(userId)) {
                JsonObject channel = micFrame(61000007);
                channel.addProperty("channelId", "room" + roomId);
                return channel;
            }
            java.util.List<Long> asking = micList(micApplicants, roomId);
            synchronized (asking) {
                if (asking.contains(userId)) return null;
                asking.add(userId);
            }
            // The room (its anchor's mic list, PushBottomLineManager.addMicMember) hears of the
            // applicant: a mic member in state 1 (asking), as PushMicListPop reads it.
            JsonObject applicant = micFrame(61000010);
            JsonObject member = liveUser(userId, asking.size());
            member.addProperty("state", 1);
            applicant.add("liveUser", member);
            RoomSocketServer.BY_STORE.get(store).push(roomId, applicant);
            return null;
        });
        socket.on(10010396, (roomId, userId, in) -> {
            micList(micApplicants, roomId).remove(userId);
            leaveMic(roomId, userId); // a user on mic closes their mic (multi-mic room) or leaves it (voice room: Leave mic)
            return null;
        });
        multiMicFrames(socket); // the multi-mic room (source 1)
        socket.on(61000004, (roomId, userId, in) -> { // the room's mic members (MultiMicAudienceManager, in mic mode)
            com.google.gson.JsonArray live = new com.google.gson.JsonArray();
            java.util.List<Long> onMic = micList(micMembers, roomId);
            synchronized (onMic) {
                for (int i = 0; i < onMic.size(); i++) live.add(liveUser(onMic.get(i), i + 1));
            }
            JsonObject o = micFrame(61000004);
            o.add("liveList", live);
            return o;
        });
        socket.on(10010320, (roomId, userId, in) -> {
            Store.User u = store.users.get(RoomSocketServer.optLong(in, "userId"));
            Store.Room room = store.rooms.get(roomId);
            if (u == null) return micFrame(10010320);
            JsonObject info = new JsonObject();
            info.addProperty("userId", u.userId);
            info.addProperty("nickname", u.nickname);
            info.addProperty("actorTag", room != null && room.actorId == u.userId ? 1 : 0);
            JsonObject o = micFrame(10010320);
            o.addProperty("userInfo", info.toString());
            return o;
        });
    }

    /**
     * The anchor accepts a viewer's mic request: the viewer leaves the queue and takes a mic; the
     * room gets the new mic member (61000010 liveUser, state 2: on mic), on which the viewer's own
     * client asks again (61000005) and gets the channel to speak on. False when the viewer had not asked.
     */
    public boolean acceptMic(long roomId, long userId) {
        if (!micList(micApplicants, roomId).remove(userId)) return false;
        micList(micMembers, roomId).add(userId);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        JsonObject joined = micFrame(61000010);
        joined.add("liveUser", liveUser(userId, micList(micMembers, roomId).size()));
        socket.push(roomId, joined);
        return true;
    }

    // ------------------------------------------------------------------ the multi-mic room
    // (room source 1: MicVertFragment / MultiMicManager / MicVertEnlargeManager / ReqMicViewManager,
    // frames read by MultiMicMessageInListener; the anchor's side BaseMeshowVertPushFragment) The
    // anchor sets the room's mic template (61000017, buildTemplateMessage), which the room hears as
    // 61000015 {templateId} and a viewer asks for again (61000015, buildPlatformRequest15); the anchor
    // takes an applicant on mic (61000019, buildUserRequest19 {userId}) and lays the mics out (61000016,
    // buildPositionLayout {positions, hide, fullScreen}), which the room hears as 61000018 and a viewer
    // asks for again (61000018, buildLayoutRequest). A user on mic who closes their mic (10010396)
    // leaves it: the room hears 61000013 {userId, reason}.

    /** Each room's mic template id (by room id), as its anchor set it. */
    public final Map<Long, Integer> micTemplates = new ConcurrentHashMap<>();
    /** Each room's mic layout (by room id), as its anchor laid it out: positions, hide, fullScreen. */
    public final Map<Long, JsonObject> micLayouts = new ConcurrentHashMap<>();

    private boolean isActor(long roomId, long userId) {
        Store.Room room = store.rooms.get(roomId);
        return room != null && room.actorId == userId;
    }

    private static JsonObject micRefused(int tag) {
        JsonObject o = micFrame(tag);
        o.addProperty("TagCode", 1);
        return o;
    }

    private void multiMicFrames(RoomSocketServer socket) {
        socket.on(61000017, (roomId, userId, in) -> { // the anchor sets the template
            if (!isActor(roomId, userId)) return micRefused(61000017);
            int templateId = (int) RoomSocketServer.optLong(in, "templateId");
            micTemplates.put(roomId, templateId);
            JsonObject o = micFrame(61000015);
            o.addProperty("templateId", templateId);
            RoomSocketServer.BY_STORE.get(store).push(roomId, o);
            return null;
        });
        socket.on(61000015, (roomId, userId, in) -> { // the room's template, asked (none set: no answer)
            Integer templateId = micTemplates.get(roomId);
            if (templateId == null) return null;
            JsonObject o = micFrame(61000015);
            o.addProperty("templateId", templateId);
            return o;
        });
        socket.on(61000019, (roomId, userId, in) -> { // the anchor takes an applicant on mic
            if (!isActor(roomId, userId) || !acceptMic(roomId, RoomSocketServer.optLong(in, "userId"))) return micRefused(61000019);
            // the viewer taken on mic, alone, gets the channel to speak on (61000007, onChannelIdChanged)
            JsonObject channel = micFrame(61000007);
            channel.addProperty("channelId", "room" + roomId);
            RoomSocketServer.BY_STORE.get(store).pushTo(roomId, RoomSocketServer.optLong(in, "userId"), channel);
            return null;
        });
        socket.on(61000016, (roomId, userId, in) -> { // the anchor lays the mics out
            if (!isActor(roomId, userId)) return micRefused(61000016);
            JsonObject layout = micFrame(61000018);
            for (String key : new String[]{"positions", "hide", "fullScreen"}) {
                if (in.has(key)) layout.add(key, in.get(key));
            }
            micLayouts.put(roomId, layout);
            RoomSocketServer.BY_STORE.get(store).push(roomId, layout);
            return null;
        });
        socket.on(61000018, (roomId, userId, in) -> micLayouts.get(roomId)); // the room's layout, asked
    }

    /** A user on mic leaves it: the room hears 61000013 and the stored layout loses them. */
    private void leaveMic(long roomId, long userId) {
        if (!micList(micMembers, roomId).remove(userId)) return;
        JsonObject layout = micLayouts.get(roomId);
        if (layout != null && layout.has("positions")) {
            com.google.gson.JsonArray left = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement e : layout.getAsJsonArray("positions")) {
                if (e.getAsLong() != userId) left.add(e);
            }
            layout.add("positions", left);
        }
        JsonObject removed = micFrame(61000013);
        removed.addProperty("userId", userId);
        removed.addProperty("reason", 0);
        RoomSocketServer.BY_STORE.get(store).push(roomId, removed);
    }

    /** A mic member as RoomMicMemberParser reads it: state 2 is on mic, sortIndex the place in the mic order. */
    private JsonObject liveUser(long userId, int sortIndex) {
        Store.User u = store.users.get(userId);
        JsonObject member = new JsonObject();
        member.addProperty("userId", userId);
        member.addProperty("nickname", u == null ? String.valueOf(userId) : u.nickname);
        member.addProperty("state", 2);
        member.addProperty("sortIndex", sortIndex);
        return member;
    }
}
