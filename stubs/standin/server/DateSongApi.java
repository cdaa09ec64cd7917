/*
 * STAND-IN server (see StandInServer): the dating and song rooms' seats and ranks, the emotional song
 * server's requests (/kk-sc-emotional-song-server/...) that RoomApi does not answer: the host seat
 * (applyCompereOn, compereDown), the guest seats (doUserUpOrDown, userDown, userCancelApply,
 * exchangeSeat, changeGuestAudioState), the game rules, the rooms' charm and rich ranks and their
 * clearing, the CP clearing and the team PK's end; the meta date rooms' entered users and voice characters; the date song rooms' pia roles (piaPlay/getRoleConfig, setRoleConfig). The applicants' queue is RoomApi.seatApplicants and
 * the users allowed on the host seat RoomApi.roomHosts (set by the room's owner); each change reaches
 * the room on its socket as the server's frames: 10030001 the host (DateSongHostParser), 10030002 the
 * guests (DateSongGuestListParser), 10030003 the applicants. Entering a date song room brings the whole
 * snapshot (10030000, DateSongDetailListParser); a gift sent in it brings the receiver's charm
 * (10030013, SingleCharmRankParser) and the room's charm rank (10030005, DateHostCharmRankParser).
 * Seat positions are the client's seat indexes, 0..SEATS-1 (DateSeat.seatType).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DateSongApi implements PartApi {

    /** A date song room's guest seats, positions 0..SEATS-1 as the client numbers them (seatType). */
    static final int SEATS = 8;
    private static final String SONG = "/kk-sc-emotional-song-server/emotional/song/";
    /** The requests (after the server's prefix) that change a room's seats, ranks or play: the caller must be logged in. */
    private static final java.util.Set<String> CHANGES = java.util.Set.of("emotional/song/applyCompereOn", "emotional/song/compereDown",
            "emotional/song/userCancelApply", "emotional/song/userDown", "emotional/song/doUserUpOrDown", "emotional/song/exchangeSeat",
            "emotional/song/changeGuestAudioState", "emotional/song/clearRank", "emotional/song/clear/cp", "room/endTeamPk");

    private final Store store;
    /** The user on the host (compere) seat of each room (by room id). */
    public final Map<Long, Long> hostSeats = new ConcurrentHashMap<>();
    /** Each room's taken guest seats: position to {user id, audioState}. */
    public final Map<Long, Map<Integer, long[]>> guestSeats = new ConcurrentHashMap<>();
    /** When each room's charm and rich ranks were last cleared (clearRank): gifts before do not count. */
    final Map<Long, Long> ranksClearedAt = new ConcurrentHashMap<>();
    /** The users who entered each meta date room's scene (userIntoRoom), in the order they came. */
    public final Map<Long, java.util.Set<Long>> metaEntered = new ConcurrentHashMap<>();
    /** The users of each meta date room given a voice character by its host (setVirtualCharacter). */
    public final Map<Long, java.util.Set<Long>> metaCharacters = new ConcurrentHashMap<>();
    /** Each room's pia roles as its owner or host last saved them (setRoleConfig): seat position to role. */
    public final Map<Long, Map<Integer, String>> piaRoles = new ConcurrentHashMap<>();

    DateSongApi(Store store) {
        this.store = store;
        store.register(this);
    }

    public static DateSongApi of(Store store) {
        return store.part(DateSongApi.class);
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        if (!path.startsWith("/kk-sc-emotional-song-server/")) return null;
        long roomId = StandInServer.parseLong(params.get("roomId"));
        Store.Room room = store.rooms.get(roomId);
        switch (path) {
            case SONG + "getGameRules": { // SongGetGameRuleReq (ObjectValueParser<GameRuleBean>): the rules the anchor set (setGameRules)
                if (room == null) return StandInServer.rc("code", 1, "no such room");
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("gameRulesContents", BroadcastApi.of(store).notices.getOrDefault(roomId, ""));
                return o;
            }
            case SONG + "listCharmRank": // SongHostCharmRankReq, SongDailyHostCharmRankReq (DateSongCharmRankParser)
            case SONG + "listCharmRankDaily":
            case SONG + "listRichRank": { // SongHostRichRankReq (DateSongRichRankParser)
                if (room == null) return StandInServer.rc("TagCode", 1, "no such room");
                boolean rich = path.endsWith("listRichRank");
                JsonObject o = StandInServer.rc("TagCode", 0, null);
                o.add(rich ? "richRankDTOList" : "charmRankDTOList", rank(roomId, rich, path.endsWith("Daily")));
                return o;
            }
            // the meta date rooms (40): who entered the room's scene (MetaUserIntoRoomReq, sent by each entering
            // user) and whom the room's host gave a voice character (SetMetaCharacterReq, the audience pop's Set
            // character); MetaAudienceInfoReq (ObjectValueParser<MetaAudienceModel>) reads "code",
            // audienceList (entered, no character) and virtualCharacterList
            case "/kk-sc-emotional-song-server/metaverse/userIntoRoom": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                if (room == null) return StandInServer.rc("code", 1, "no such room");
                metaEntered.computeIfAbsent(roomId, k -> Collections.synchronizedSet(new java.util.LinkedHashSet<>())).add(me.userId);
                return ok();
            }
            case "/kk-sc-emotional-song-server/metaverse/getMetaverseEmotionalInfo": {
                if (room == null) return StandInServer.rc("code", 1, "no such room");
                java.util.Set<Long> characters = metaCharacters.getOrDefault(roomId, Collections.emptySet());
                JsonArray audience = new JsonArray(), virtual = new JsonArray();
                for (long id : new ArrayList<>(metaEntered.getOrDefault(roomId, Collections.emptySet()))) if (!characters.contains(id)) audience.add(id);
                for (long id : new ArrayList<>(characters)) virtual.add(id);
                JsonObject o = ok();
                o.add("audienceList", audience);
                o.add("virtualCharacterList", virtual);
                return o;
            }
            case "/kk-sc-emotional-song-server/metaverse/setVirtualCharacter": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                if (room == null) return StandInServer.rc("code", 1, "no such room");
                if (!manages(room, me)) return StandInServer.rc("code", 1, "not the room's host");
                long audienceId = StandInServer.parseLong(params.get("audienceId"));
                if (!metaEntered.getOrDefault(roomId, Collections.emptySet()).contains(audienceId)) return StandInServer.rc("code", 1, "the user is not in the room");
                if (!metaCharacters.computeIfAbsent(roomId, k -> Collections.synchronizedSet(new java.util.LinkedHashSet<>())).add(audienceId)) {
                    return StandInServer.rc("code", 1, "the user has a character");
                }
                return ok();
            }
            // the pia identity pop of a date song room (DateSongPiaIdentityPop): GetRoleConfigReq
            // (ObjectValueParser<RoleConfig>) reads positionRoleList (PiaSeat: position, positionName, role),
            // roleInfoList (PiaRole: role, position, avatar) and piaPlayType; PostRoleConfigReq sends
            // configList [{role, position}] and the pop stays open when it is refused
            case "/kk-sc-emotional-song-server/piaPlay/getRoleConfig": {
                if (room == null) return StandInServer.rc("code", 1, "no such room");
                Map<Integer, String> roles = piaRoles.getOrDefault(roomId, Collections.emptyMap());
                JsonArray seats = new JsonArray(), roleList = new JsonArray();
                for (int p = 0; p < SEATS; p++) { // the guest seats, named by the number the seat grid shows
                    JsonObject seat = new JsonObject();
                    seat.addProperty("position", String.valueOf(p));
                    seat.addProperty("positionName", String.valueOf(p + 1));
                    seat.addProperty("role", roles.get(p));
                    seats.add(seat);
                }
                for (Map.Entry<Integer, String> e : new java.util.TreeMap<>(roles).entrySet()) {
                    JsonObject role = new JsonObject();
                    role.addProperty("role", e.getValue());
                    role.addProperty("position", String.valueOf(e.getKey()));
                    roleList.add(role);
                }
                JsonObject o = ok();
                o.add("positionRoleList", seats);
                o.add("roleInfoList", roleList);
                o.addProperty("piaPlayType", 0); // no pia play is opened on the stand-in (openOrClosePiaPlay is not served)
                return o;
            }
            case "/kk-sc-emotional-song-server/piaPlay/setRoleConfig": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                if (room == null) return StandInServer.rc("code", 1, "no such room");
                // 31000000: the app shows the server's words (HttpTask.getErrorMessage)
                if (!manages(room, me)) return StandInServer.rc("code", 31000000, "not the room's host");
                Map<Integer, String> roles = new ConcurrentHashMap<>();
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(params.getOrDefault("configList", "[]")).getAsJsonArray()) {
                    JsonObject c = e.getAsJsonObject();
                    int position = c.has("position") ? c.get("position").getAsInt() : -1;
                    if (position < 0 || position >= SEATS || !c.has("role") || c.get("role").isJsonNull()) return StandInServer.rc("code", 1, "no such seat or role");
                    roles.put(position, c.get("role").getAsString());
                }
                piaRoles.put(roomId, roles);
                return ok();
            }
            default:
                break;
        }
        if (!CHANGES.contains(path.substring("/kk-sc-emotional-song-server/".length()))) return null;
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        if (room == null) return StandInServer.rc("code", 1, "no such room");
        synchronized (this) {
            switch (path) {
                case SONG + "applyCompereOn": { // SongHostSeatInReq: one of the room's hosts takes the empty host seat
                    if (!RoomApi.of(store).roomHosts.getOrDefault(roomId, Collections.emptySet()).contains(me.userId)) {
                        return StandInServer.rc("code", 1, "not a host of this room");
                    }
                    Long host = hostSeats.get(roomId);
                    if (host != null && host != me.userId) return StandInServer.rc("code", 1, "the host seat is taken");
                    hostSeats.put(roomId, me.userId);
                    seats(roomId).values().removeIf(s -> s[0] == me.userId);
                    applicants(roomId).remove(me.userId);
                    pushAll(room);
                    return ok();
                }
                case SONG + "compereDown": { // SongHostSeatLeaveReq: the host (or the owner) empties the host seat
                    Long host = hostSeats.get(roomId);
                    if (host == null) return ok();
                    if (host != me.userId && room.actorId != me.userId) return StandInServer.rc("code", 1, "not the room's host");
                    hostSeats.remove(roomId);
                    pushHost(room);
                    return ok();
                }
                case SONG + "userCancelApply": // SongOutMicReq: the user leaves the applicants' queue
                    applicants(roomId).remove(me.userId);
                    pushApplicants(room);
                    return ok();
                case SONG + "userDown": // SongUserSeatLeaveReq: the user leaves its guest seat
                    seats(roomId).values().removeIf(s -> s[0] == me.userId);
                    pushGuests(room);
                    return ok();
                case SONG + "doUserUpOrDown": { // SongDoUserSeatInLeaveReq: the host takes a user on (type 1) or off (2) a seat
                    if (!manages(room, me)) return StandInServer.rc("code", 1, "not the room's host");
                    long guestId = StandInServer.parseLong(params.get("guestId"));
                    Map<Integer, long[]> seats = seats(roomId);
                    if ("2".equals(params.get("type"))) {
                        seats.values().removeIf(s -> s[0] == guestId);
                        pushGuests(room);
                        return ok();
                    }
                    if (!store.users.containsKey(guestId) || !room.members.contains(guestId)) return StandInServer.rc("code", 1, "the user is not in the room");
                    for (long[] s : seats.values()) if (s[0] == guestId) return StandInServer.rc("code", 1, "the user is seated");
                    // without a position (the host's invitation) the first free seat
                    int position = -1;
                    if (params.get("position") != null) position = (int) StandInServer.parseLong(params.get("position"));
                    else for (int p = SEATS - 1; p >= 0; p--) if (!seats.containsKey(p)) position = p;
                    if (position < 0 || position >= SEATS || seats.containsKey(position)) return StandInServer.rc("code", 1, "no free seat");
                    seats.put(position, new long[]{guestId, 1});
                    applicants(roomId).remove(guestId);
                    pushApplicants(room);
                    pushGuests(room);
                    return ok();
                }
                case SONG + "exchangeSeat": { // SongSwitchSeatReq: a seat's user (or the host) swaps seat sPosition with dPosition
                    int from = (int) StandInServer.parseLong(params.get("sPosition"));
                    int to = (int) StandInServer.parseLong(params.get("dPosition"));
                    Map<Integer, long[]> seats = seats(roomId);
                    long[] moving = seats.get(from);
                    if (from < 0 || from >= SEATS || to < 0 || to >= SEATS || moving == null) return StandInServer.rc("code", 1, "no such seat");
                    if (moving[0] != me.userId && !manages(room, me)) return StandInServer.rc("code", 1, "not your seat");
                    long[] other = seats.remove(to);
                    seats.put(to, moving);
                    if (other != null) seats.put(from, other); else seats.remove(from);
                    pushGuests(room);
                    return ok();
                }
                case SONG + "changeGuestAudioState": { // SongChangeAudioStateReq: a seat's mic on (1) or off (0), by its user or the host
                    long guestId = StandInServer.parseLong(params.get("guestId"));
                    if (guestId != me.userId && !manages(room, me)) return StandInServer.rc("code", 1, "not the room's host");
                    for (long[] s : seats(roomId).values()) {
                        if (s[0] == guestId) {
                            s[1] = StandInServer.parseLong(params.get("audioState"));
                            pushGuests(room);
                            return ok();
                        }
                    }
                    return StandInServer.rc("code", 1, "the user is not seated");
                }
                case SONG + "clearRank": { // CleanRankReq (ObjectValueParser<ResultInfo>): the owner or host starts the ranks afresh
                    if (!manages(room, me)) return StandInServer.rc("code", 1, "not the room's host");
                    ranksClearedAt.put(roomId, System.currentTimeMillis());
                    JsonObject o = ok();
                    o.addProperty("result", true);
                    return o;
                }
                case SONG + "clear/cp": // CleanCpReq: the owner or host clears the room's CP pairs; the stand-in pairs no one (it sends no 10030014)
                case "/kk-sc-emotional-song-server/room/endTeamPk": // EndDateSongPKReq: the stand-in runs no team PK (startTeamPk is never sent), so none ends
                    if (path.endsWith("clear/cp") && !manages(room, me)) return StandInServer.rc("code", 1, "not the room's host");
                    return ok();
                default:
                    return null;
            }
        }
    }

    private static JsonObject ok() {
        return StandInServer.rc("code", 0, null);
    }

    /** The room's owner or the user on its host seat. */
    private boolean manages(Store.Room room, Store.User me) {
        return room.actorId == me.userId || Long.valueOf(me.userId).equals(hostSeats.get(room.roomId));
    }

    private Map<Integer, long[]> seats(long roomId) {
        return guestSeats.computeIfAbsent(roomId, k -> new ConcurrentHashMap<>());
    }

    private List<Long> applicants(long roomId) {
        return RoomApi.of(store).seatApplicants.computeIfAbsent(roomId, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /**
     * The room's charm rank (what the gifts to each user earned) or rich rank (what each sender's gifts
     * cost) since the ranks were last cleared, today's only for the daily rank; most first, 20 at most.
     */
    private JsonArray rank(long roomId, boolean rich, boolean today) {
        long since = ranksClearedAt.getOrDefault(roomId, 0L);
        if (today) since = Math.max(since, java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        List<Map.Entry<Long, Long>> sorted = new ArrayList<>(ProfileApi.of(store).giftValues(roomId, since, rich).entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : sorted.subList(0, Math.min(20, sorted.size()))) {
            JsonObject u = user(e.getKey());
            u.addProperty(rich ? "richValue" : "charmValue", e.getValue());
            list.add(u);
        }
        return list;
    }

    /** A user in the keys DateParseUtil.parseSeat reads. */
    private JsonObject user(long userId) {
        Store.User u = store.users.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("richLevel", u == null ? 0 : u.richLevel);
        return o;
    }

    // ------------------------------------------------------------------ the room's frames

    private JsonObject frame(int tag) {
        JsonObject f = new JsonObject();
        f.addProperty("MsgTag", tag);
        f.addProperty("TagCode", 0);
        return f;
    }

    /** The host seat's user as compereDTO (none while the seat is empty). */
    private void addHost(JsonObject f, long roomId) {
        Long host = hostSeats.get(roomId);
        if (host != null) f.add("compereDTO", user(host));
    }

    /** Every guest seat, 0..SEATS-1, an empty one with user id 0. */
    private void addGuests(JsonObject f, long roomId) {
        JsonArray list = new JsonArray();
        Map<Integer, long[]> seats = seats(roomId);
        for (int p = 0; p < SEATS; p++) {
            long[] s = seats.get(p);
            JsonObject seat = s == null ? new JsonObject() : user(s[0]);
            if (s == null) seat.addProperty("userId", 0);
            seat.addProperty("position", p);
            seat.addProperty("audioState", s == null ? 0 : s[1]);
            list.add(seat);
        }
        f.add("guestInfoDTOList", list);
    }

    private void addApplicants(JsonObject f, long roomId) {
        JsonArray list = new JsonArray();
        List<Long> queue = applicants(roomId);
        synchronized (queue) {
            for (long id : queue) list.add(user(id));
        }
        f.add("applyUserInfoDTOList", list);
    }

    private void push(Store.Room room, JsonObject f) {
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(room.roomId, f);
    }

    private void pushHost(Store.Room room) {
        JsonObject f = frame(10030001);
        addHost(f, room.roomId);
        push(room, f);
    }

    private void pushGuests(Store.Room room) {
        JsonObject f = frame(10030002);
        addGuests(f, room.roomId);
        push(room, f);
    }

    private void pushApplicants(Store.Room room) {
        JsonObject f = frame(10030003);
        addApplicants(f, room.roomId);
        push(room, f);
    }

    /** The date song rooms (29) and the meta date rooms (40) listen to the song server's frames (DateSongSocketListener). */
    static boolean songRoom(Store.Room room) {
        return room.roomSource == 29 || room.roomSource == 40;
    }

    /**
     * The room's snapshot sent to whoever enters it (10030000): host, guest seats and applicants as held
     * here; no team PK, CP play or room war runs in the stand-in. Null for a room of another kind.
     */
    JsonObject snapshot(Store.Room room) {
        if (!songRoom(room)) return null;
        JsonObject f = frame(10030000);
        addHost(f, room.roomId);
        addGuests(f, room.roomId);
        addApplicants(f, room.roomId);
        f.addProperty("beInTeamPk", false);
        f.addProperty("inCpPlay", false);
        return f;
    }

    /**
     * A gift frame (10010208, as RoomSocketServer relays it) sent in a date song room: the receiver's
     * charm since the ranks were cleared (10030013) and the room's charm rank (10030005), both from the
     * gifts held (ProfileApi.giftValues).
     */
    void giftSent(Store.Room room, JsonObject gift) {
        if (!songRoom(room)) return;
        long receiver = gift.has("dUserId") ? RoomSocketServer.optLong(gift, "dUserId") : room.actorId;
        if (gift.has("artistId") && RoomSocketServer.optLong(gift, "artistId") > 0) receiver = RoomSocketServer.optLong(gift, "artistId");
        long since = ranksClearedAt.getOrDefault(room.roomId, 0L);
        JsonObject single = frame(10030013);
        JsonObject u = user(receiver);
        for (String k : u.keySet()) single.add(k, u.get(k));
        single.addProperty("charmValue", ProfileApi.of(store).giftValues(room.roomId, since, false).getOrDefault(receiver, 0L));
        push(room, single);
        JsonObject rank = frame(10030005);
        rank.add("charmRankDTOList", rank(room.roomId, false, false));
        push(room, rank);
    }

    private void pushAll(Store.Room room) {
        pushHost(room);
        pushGuests(room);
        pushApplicants(room);
    }
}
