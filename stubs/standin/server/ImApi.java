/*
 * STAND-IN server (see StandInServer): the answers for the im part of the app: the IM signature
 * and the IM users' cards, the private letter check, quick replies, the message box (system
 * notices), the friend centre's call charges, the paid one-to-one call's entry and start, and the
 * make-friends hall's tabs and tasks, and the face certification's pre-check that its avatar guide asks;
 * what the chat screen asks of its peer (the live state, the chat-freely card) and the session refresh after a send.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ImApi implements PartApi {

    /** The im part of the stand-in that serves {@code store}. */
    public static ImApi of(Store store) {
        return store.part(ImApi.class);
    }

    private final Store store;
    /** The IM signature given to each user (FuncTag 50001009). */
    final Map<Long, String> imSigs = new ConcurrentHashMap<>();
    /** Each user's call charges, as set in the friend centre. */
    final Map<Long, Charges> charges = new ConcurrentHashMap<>();

    /** Each user's quick replies, the top one first. */
    final Map<Long, List<JsonObject>> quickReplies = new ConcurrentHashMap<>();
    /** The chats each user pinned on top of the conversation list (55010005), the latest first. */
    final Map<Long, List<Long>> pins = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger nextReplyId = new java.util.concurrent.atomic.AtomicInteger(1);
    /** The most quick replies a user may keep. */
    private static final int MAX_QUICK_REPLIES = 20;

    /** The fee steps offered for calls, per minute. */
    private static final int[] VOICE_FEES = {10, 20, 30};
    private static final int[] VIDEO_FEES = {20, 40, 60};

    /** A user's call charges: a status of 1 turns that call type off. */
    /** The chat-freely cards each user opened: the other user's id to when the card ends, in ms. */
    final Map<Long, Map<Long, Long>> freelyCards = new ConcurrentHashMap<>();
    /** Each user's chat-freely card payments, oldest first: {toUserId, when in ms, coins}. */
    final Map<Long, List<long[]>> freelyCardPayments = new ConcurrentHashMap<>();
    /** A chat-freely card's price in coins, and how long one opening or renewal lasts. */
    static final long FREELY_CARD_PRICE = 100;
    static final long FREELY_CARD_TIME = 30L * 24 * 3600 * 1000;

    /** When the caller's card with the other user ends; 0 when she holds none that is still on. */
    long freelyCardEnd(long userId, long toUserId) {
        long end = freelyCards.getOrDefault(userId, Map.of()).getOrDefault(toUserId, 0L);
        return end > System.currentTimeMillis() ? end : 0;
    }

    static final class Charges {
        volatile int voiceNum = VOICE_FEES[0];
        volatile int videoNum = VIDEO_FEES[0];
        volatile int voiceStatus;
        volatile int videoStatus;
    }

    /** System notices of each user (message box category 4), oldest first. */
    final Map<Long, List<JsonObject>> notices = new ConcurrentHashMap<>();
    /** When each user last read each message box category (msgType), in ms. */
    final Map<Long, Map<Integer, Long>> lastReadTimes = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicLong nextNoticeId = new java.util.concurrent.atomic.AtomicLong(1);

    /** Posts a system notice to the user, in the keys MessageBoxParser reads for category 4. */
    private void notice(long userId, String title, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextNoticeId.getAndIncrement());
        n.addProperty("msgtime", System.currentTimeMillis());
        n.addProperty("describe", title);
        n.addProperty("title", content);
        n.addProperty("type", 0);
        notices.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>())).add(n);
    }

    private Map<Integer, Long> readTimesOf(long userId) {
        return lastReadTimes.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
    }

    private int unreadNotices(long userId) {
        long read = readTimesOf(userId).getOrDefault(4, 0L);
        int n = 0;
        for (JsonObject o : notices.getOrDefault(userId, Collections.emptyList())) if (o.get("msgtime").getAsLong() > read) n++;
        return n;
    }

    private List<JsonObject> repliesOf(long userId) {
        return quickReplies.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private Charges chargesOf(long userId) {
        return charges.computeIfAbsent(userId, k -> new Charges());
    }

    /** The make-friends tasks: {taskId, category, taskEnum, name, award, chat cards awarded}; category 0 the daily sign-up, 1 new-user, 2 daily. */
    private static final Object[][] FRIEND_TASKS = {
            {1, 0, "FC_SIGN_UP", "Sign in", "Chat card x1", 1},
            {2, 1, "FC_OPEN_NOTIFY", "Turn on notifications", "Chat card x1", 1},
            {3, 1, "FC_SEND_NOTES", "Post a note", "Chat card x2", 2},
            {4, 2, "FC_CHAT_FRIENDS", "Chat with three friends", "Chat card x1", 1},
    };
    /** The tasks each user has completed: new-user ones by id, daily ones by id and day ("id@day"). */
    final Map<Long, java.util.Set<String>> friendTasksDone = new ConcurrentHashMap<>();
    /** The completed tasks whose award each user took, keyed as friendTasksDone. */
    final Map<Long, java.util.Set<String>> friendTasksAwarded = new ConcurrentHashMap<>();
    /** The chat cards each user took as task awards. */
    final Map<Long, Integer> chatCards = new ConcurrentHashMap<>();
    /** The face certification's picture each user uploaded (its address, "/" + key). */
    public final Map<Long, String> faceAvatars = new ConcurrentHashMap<>();

    /** Gives the user the task's award (its chat cards) and returns it as CompleteTaskBean; null when she took it before. */
    private JsonObject award(long userId, Object[] t) {
        if (!friendTasksAwarded.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(taskKey(t))) return null;
        chatCards.merge(userId, (int) t[5], Integer::sum);
        JsonObject award = new JsonObject();
        award.addProperty("awardName", (String) t[4]);
        award.addProperty("awardIcon", "");
        award.addProperty("count", (int) t[5]);
        award.addProperty("propId", "chat-card");
        award.addProperty("propType", 1);
        JsonArray awards = new JsonArray();
        awards.add(award);
        JsonObject d = new JsonObject();
        d.addProperty("taskId", (int) t[0]);
        d.add("awards", awards);
        return d;
    }
    /** The make-friends hall's tabs (FriendsTabInfo): {tabType, cataId, tabName}; type 1 is a party column. */
    private static final Object[][] FRIEND_TABS = {{1, 2102, "Party"}, {2, 0, "Meet"}};

    private static String today() {
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
    }

    private static String taskKey(Object[] task) {
        return (int) task[1] == 1 ? String.valueOf(task[0]) : task[0] + "@" + today();
    }

    /** Whether the user completed the task (a daily one today). */
    public boolean friendTaskDone(long userId, int taskId) {
        for (Object[] t : FRIEND_TASKS) {
            if ((int) t[0] == taskId) return friendTasksDone.getOrDefault(userId, Collections.emptySet()).contains(taskKey(t));
        }
        return false;
    }

    /** Where an unfinished task leads (TaskInfo.gotoUrl): the note task to the notes page. */
    private static String gotoUrlOf(Object[] t) {
        return "FC_SEND_NOTES".equals(t[2]) ? "KKComp://app/SendNotesActivity" : "";
    }

    // ------------------------------------------------------------------ make-friends notes

    /** The note kinds (NotesTypeLineData): {notesType, notesName, notesExplain}; the client sends a kind's list position as its notesType. */
    private static final Object[][] NOTE_TYPES = {
            {0, "Chat", "Looking for someone to chat with"},
            {1, "Games", "Looking for a game partner"},
            {2, "Songs", "Looking for someone to sing with"},
    };
    /** The lines a note may add, handed out one at a time (NotesRandomTagReq). */
    private static final String[] NOTE_LINES = {"Night owl here", "I like hiking", "New in town", "Let's play tonight"};
    /** A kind's bubble picture (a 1x1 PNG as a data URL: the client loads it like any picture link). */
    private static final String NOTE_ICON = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /** Free notes a day; beyond them a note costs NOTE_PRICE, which the stand-in's users cannot pay. */
    public static final int FREE_NOTES_A_DAY = 3;
    public static final long NOTE_PRICE = 100;
    /** The most users one note reaches. */
    private static final int NOTE_REACH = 5;

    /** A sent note: who sent it, what, when, and who received it (each with their reply, null until they answer). */
    public static final class Note {
        public final long senderId;
        public final int notesType;
        public final String content;
        public final String day = today();
        public final Map<Long, String> replies = Collections.synchronizedMap(new java.util.LinkedHashMap<>());

        Note(long senderId, int notesType, String content) {
            this.senderId = senderId;
            this.notesType = notesType;
            this.content = content;
        }
    }

    /** All notes sent, oldest first. */
    public final List<Note> notes = Collections.synchronizedList(new ArrayList<>());

    /** The notes the user sent. */
    public List<Note> notesOf(long senderId) {
        List<Note> mine = new ArrayList<>();
        synchronized (notes) {
            for (Note n : notes) if (n.senderId == senderId) mine.add(n);
        }
        return mine;
    }

    private int freeNotesLeft(long userId) {
        int sentToday = 0;
        for (Note n : notesOf(userId)) if (n.day.equals(today())) sentToday++;
        return Math.max(0, FREE_NOTES_A_DAY - sentToday);
    }

    /** A letter from the user to another counts as the reply to the latest note of that other user that reached the user. */
    private void noteReply(Store.User from, long toUserId, String content) {
        List<Note> theirs = notesOf(toUserId);
        for (int i = theirs.size() - 1; i >= 0; i--) {
            Note n = theirs.get(i);
            if (n.replies.containsKey(from.userId)) {
                if (n.replies.get(from.userId) == null) n.replies.put(from.userId, content == null ? "" : content);
                return;
            }
        }
    }

    /** A task in the keys of TaskInfo. */
    private JsonObject taskJson(Object[] t, long userId) {
        boolean done = friendTaskDone(userId, (int) t[0]);
        JsonObject o = new JsonObject();
        o.addProperty("taskId", (int) t[0]);
        o.addProperty("taskCategory", (int) t[1]);
        o.addProperty("taskEnum", (String) t[2]);
        o.addProperty("taskName", (String) t[3]);
        o.addProperty("taskAwardDesc", (String) t[4]);
        o.addProperty("isCompleted", done);
        o.addProperty("alreadyGetAward", friendTasksAwarded.getOrDefault(userId, Collections.emptySet()).contains(taskKey(t)) ? 1 : 0);
        o.addProperty("conditionValue", 1);
        o.addProperty("taskProgress", done ? 1 : 0);
        o.addProperty("gotoUrl", gotoUrlOf(t));
        return o;
    }

    ImApi(Store store) {
        this.store = store;
        store.register(this);
    }

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 50001009: { // the IM signature of the caller
                if (me == null || me.userId != RoomSocketServer.optLong(p, "userId")) {
                    return StandInServer.rc("TagCode", 30001005, "login invalid");
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("sig", imSigs.computeIfAbsent(me.userId, k -> UUID.randomUUID().toString()));
                return o;
            }
            case 50001010: { // IM cards of the given users ("userId": one id or ids with commas)
                String ids = RoomSocketServer.optString(p, "userId");
                JsonArray list = new JsonArray();
                if (ids != null) {
                    for (String id : ids.split(",")) {
                        Store.User u = store.users.get(StandInServer.parseLong(id));
                        if (u != null) list.add(imCard(u));
                    }
                }
                if (list.size() == 0) return StandInServer.rc("TagCode", 1, "unknown user " + ids);
                JsonObject o = StandInServer.ok();
                o.add("userList", list);
                o.addProperty("pathPrefix", "");
                return o;
            }
            case 50006104: { // one page of the message box; the system notices are category (msgType) 4
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                int type = StandInServer.intOf(p, "msgType", 0);
                int size = Math.max(1, StandInServer.intOf(p, "perPageCount", 10));
                int page = Math.max(1, StandInServer.intOf(p, "curPage", 1));
                List<JsonObject> all = type == 4 ? new ArrayList<>(notices.getOrDefault(me.userId, Collections.emptyList())) : new ArrayList<>();
                Collections.reverse(all);
                long read = readTimesOf(me.userId).getOrDefault(type, 0L);
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    JsonObject n = all.get(i).deepCopy();
                    n.addProperty("isnew", n.get("msgtime").getAsLong() > read ? 1 : 0);
                    list.add(n);
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("total", all.size());
                o.addProperty("lastReadTime", read);
                o.addProperty("pathPrefix", "");
                o.add("messageList", list);
                if (page == 1) readTimesOf(me.userId).put(type, System.currentTimeMillis()); // the box was read
                return o;
            }
            case 50006103: { // when the caller last read the category msgType
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = StandInServer.ok();
                o.addProperty("lastReadTime", readTimesOf(me.userId).getOrDefault(StandInServer.intOf(p, "msgType", 0), 0L));
                return o;
            }
            case 50006105: { // mark the whole message box read
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                long now = System.currentTimeMillis();
                readTimesOf(me.userId).replaceAll((type, time) -> now);
                readTimesOf(me.userId).put(4, now);
                JsonObject o = StandInServer.ok();
                o.addProperty("lastReadTime", now);
                return o;
            }
            case 50006102: { // count of unread message box entries
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = StandInServer.ok();
                o.addProperty("msgTotalCount", unreadNotices(me.userId));
                return o;
            }
            // the caller's conversation list (GetTopConversionDataTask, ImTopConversionDataParser)
            case 55010003: { // the user ids of the caller's IM conversations, as the IM service holds them, latest first
                if (me == null || me.userId != RoomSocketServer.optLong(p, "userId")) {
                    return StandInServer.rc("TagCode", 30001005, "login invalid");
                }
                List<Long> pinned = pins.getOrDefault(me.userId, Collections.emptyList());
                JsonArray top = new JsonArray(), general = new JsonArray();
                synchronized (pinned) {
                    for (Long id : pinned) top.add(id);
                }
                for (String peer : com.tencent.imsdk.v2.LocalIMStore.get().conversationPeers("bang_" + me.userId)) {
                    if (peer.matches("bang_\\d+") && !pinned.contains(Long.parseLong(peer.substring(5)))) general.add(Long.parseLong(peer.substring(5)));
                }
                JsonObject o = StandInServer.ok();
                o.add("sessionList", top); // the pinned ones, the latest pinned first
                o.add("generalSessionList", general);
                return o;
            }
            case 51110103: { // a new user left the room of actorId soon: the actor greets them with its num-th quick reply, if it wrote one
                if (me == null || me.userId != RoomSocketServer.optLong(p, "userId")) {
                    return StandInServer.rc("TagCode", 30001005, "login invalid");
                }
                long actorId = RoomSocketServer.optLong(p, "actorId");
                if (!store.users.containsKey(actorId)) return StandInServer.rc("TagCode", 1, "unknown user");
                List<JsonObject> replies = repliesOf(actorId);
                int num = (int) RoomSocketServer.optLong(p, "num");
                String text = null;
                synchronized (replies) {
                    if (num >= 1 && num <= replies.size()) text = replies.get(num - 1).get("content").getAsString();
                }
                if (text != null) {
                    com.tencent.imsdk.v2.LocalIMStore.get().sendFrom("bang_" + actorId,
                            com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createTextMessage(text), "bang_" + me.userId);
                }
                return StandInServer.ok();
            }
            case 20000009: { // the caller's reports (the report form's records: UserReportResultInfoList), the newest first; none is processed yet
                if (me == null || me.userId != RoomSocketServer.optLong(p, "userId")) {
                    return StandInServer.rc("TagCode", 30001005, "login invalid");
                }
                List<PlaysApi.Report> mine = new ArrayList<>();
                synchronized (PlaysApi.of(store).reports) {
                    for (PlaysApi.Report r : PlaysApi.of(store).reports) if (r.reporterId == me.userId) mine.add(0, r);
                }
                int start = Math.max(0, StandInServer.intOf(p, "start", 0)), count = Math.max(0, StandInServer.intOf(p, "offset", 10));
                JsonArray list = new JsonArray();
                for (int i = start; i < Math.min(mine.size(), start + count); i++) {
                    long toUserId = StandInServer.parseLong(mine.get(i).params.get("toUserId"));
                    Store.User reported = store.users.get(toUserId);
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", toUserId);
                    o.addProperty("nickname", reported == null ? "" : reported.nickname);
                    list.add(o);
                }
                JsonObject o = StandInServer.ok();
                o.add("recordList", list);
                return o;
            }
            case 55010005: // pin the chat with topUserId on top of the caller's list
            case 55010004: { // unpin it
                if (me == null || me.userId != RoomSocketServer.optLong(p, "userId")) {
                    return StandInServer.rc("TagCode", 30001005, "login invalid");
                }
                long other = RoomSocketServer.optLong(p, "topUserId");
                if (!store.users.containsKey(other)) return StandInServer.rc("TagCode", 1, "unknown user");
                List<Long> pinned = pins.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>()));
                pinned.remove(other);
                if (funcTag == 55010005) pinned.add(0, other);
                return StandInServer.ok();
            }
            case 55010007: { // the caller removed the chat with toUserId from the list: it is no longer pinned (its messages are the IM service's)
                if (me == null || me.userId != RoomSocketServer.optLong(p, "userId")) {
                    return StandInServer.rc("TagCode", 30001005, "login invalid");
                }
                pins.getOrDefault(me.userId, new ArrayList<>()).remove(RoomSocketServer.optLong(p, "toUserId"));
                return StandInServer.ok();
            }
            case 10005042: { // a user's live state (UserLiveParser): the user's own room while it is live, else liveType 0
                if (!store.users.containsKey(RoomSocketServer.optLong(p, "userId"))) return StandInServer.rc("TagCode", 1, "unknown user");
                Store.Room room = store.rooms.get(RoomSocketServer.optLong(p, "userId"));
                JsonObject o = StandInServer.ok();
                o.addProperty("liveType", room != null && room.live ? 1 : 0);
                if (room != null && room.live) {
                    o.addProperty("screenType", room.screenType);
                    o.addProperty("currentRoomSource", room.roomSource);
                    o.addProperty("currentRoomId", room.roomId);
                }
                return o;
            }
            case 55010006: { // the chat's session refresh after a sent message (its parser reads nothing): the conversation itself is the IM service's
                if (me == null || me.userId != RoomSocketServer.optLong(p, "userId")) {
                    return StandInServer.rc("TagCode", 30001005, "login invalid");
                }
                if (!store.users.containsKey(RoomSocketServer.optLong(p, "toUserId"))) return StandInServer.rc("TagCode", 1, "unknown user");
                return StandInServer.ok();
            }
            default:
                return null;
        }
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/profileSecurity/privateLetter/sendChatFriendPrivateLetter": { // the letter check before the IM send: a plain letter
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Store.User to = store.users.get(StandInServer.parseLong(params.get("toUserId")));
                if (to == null) return StandInServer.rc("code", 1, "unknown user");
                noteReply(me, to.userId, params.get("content"));
                JsonObject d = new JsonObject();
                d.addProperty("oldPrivateLetter", true);
                return StandInServer.data(d);
            }
            case "/profileSecurity/privateLetter/sendPrivateLetterGift": { // a gift from the chat's panel, paid by the sender
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                int giftId = (int) StandInServer.parseLong(params.get("giftId"));
                if (!store.users.containsKey(StandInServer.parseLong(params.get("toUserId")))) return StandInServer.rc("code", 1, "unknown user");
                MoneyApi money = MoneyApi.of(store);
                if (!money.giftPrices.containsKey(giftId)) return StandInServer.rc("code", 1, "no such gift");
                if (!money.spendOnGift(me.userId, giftId, StandInServer.parseLong(params.get("giftCount")))) return StandInServer.rc("code", 20002002, "not enough money");
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("giftId", giftId);
                o.addProperty("leftShowMoney", money.balance(me.userId));
                return o;
            }
            case "/profileSecurity/privateLetter/quick/reply/list": { // QuickReplayModel of the caller
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                List<JsonObject> mine = repliesOf(me.userId);
                JsonArray list = new JsonArray();
                synchronized (mine) {
                    for (JsonObject r : mine) list.add(r.deepCopy());
                }
                JsonObject d = new JsonObject();
                d.add("list", list);
                d.addProperty("count", list.size());
                d.addProperty("maxCount", MAX_QUICK_REPLIES);
                return StandInServer.data(d);
            }
            case "/profileSecurity/privateLetter/quick/reply/add": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                String content = params.get("content");
                if (content == null || content.trim().isEmpty()) return StandInServer.rc("code", 40010001, "empty reply");
                List<JsonObject> mine = repliesOf(me.userId);
                if (mine.size() >= MAX_QUICK_REPLIES) return StandInServer.rc("code", 40010002, "too many quick replies");
                JsonObject r = new JsonObject();
                r.addProperty("id", nextReplyId.getAndIncrement());
                r.addProperty("content", content);
                mine.add(r);
                return StandInServer.data(null);
            }
            case "/profileSecurity/privateLetter/quick/reply/delete": { // "idList": a JSON array of ids
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                String ids = params.getOrDefault("idList", "[]");
                java.util.Set<Integer> drop = new java.util.HashSet<>();
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(ids).getAsJsonArray()) drop.add(e.getAsInt());
                repliesOf(me.userId).removeIf(r -> drop.contains(r.get("id").getAsInt()));
                return StandInServer.data(null);
            }
            case "/profileSecurity/privateLetter/quick/reply/top": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                int id = (int) StandInServer.parseLong(params.get("id"));
                List<JsonObject> mine = repliesOf(me.userId);
                synchronized (mine) {
                    for (JsonObject r : mine) {
                        if (r.get("id").getAsInt() == id) {
                            mine.remove(r);
                            mine.add(0, r);
                            return StandInServer.data(null);
                        }
                    }
                }
                return StandInServer.rc("code", 40010001, "no such quick reply");
            }
            case "/friend/hall/bulletFrame": { // BulletFrameData: the hall's daily tip recommends the live room with the most viewers
                Store.Room best = null;
                for (Store.Room r : store.rooms.values()) {
                    if (!r.live || me != null && r.actorId == me.userId) continue;
                    if (best == null || r.members.size() > best.members.size() || r.members.size() == best.members.size() && r.roomId < best.roomId) best = r;
                }
                if (best == null) return StandInServer.rc("code", 1, "no live room to recommend");
                Store.User actor = store.users.get(best.actorId);
                JsonObject d = new JsonObject();
                d.addProperty("portrait", "");
                d.addProperty("nickname", actor != null ? actor.nickname : "");
                d.addProperty("roomId", best.roomId);
                d.addProperty("roomSource", best.roomSource);
                d.addProperty("screenType", best.screenType);
                d.addProperty("roomTheme", best.title);
                d.addProperty("roomMode", best.roomMode);
                d.addProperty("liveType", 1);
                d.addProperty("poster", "");
                d.addProperty("onlineCount", best.members.size());
                return StandInServer.data(d);
            }
            case "/friend/hall/getTabs": { // the make-friends hall's tabs (FriendsTabInfo list)
                JsonArray tabs = new JsonArray();
                for (Object[] t : FRIEND_TABS) {
                    JsonObject o = new JsonObject();
                    o.addProperty("tabType", (int) t[0]);
                    o.addProperty("cataId", (int) t[1]);
                    o.addProperty("tabName", (String) t[2]);
                    tabs.add(o);
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", tabs);
                return o;
            }
            case "/profileSecurity/makeFriend/getMakeFriendsPage": { // a page of the other users to meet (FriendsHomePageBean list)
                java.util.Set<String> exclude = new java.util.HashSet<>(java.util.Arrays.asList(params.getOrDefault("excludeUserIds", "").split(",")));
                long self = me != null ? me.userId : StandInServer.parseLong(params.get("userId")); // the request names its user by id alone (no token)
                List<Store.User> all = new ArrayList<>();
                for (Store.User u : store.users.values()) {
                    if (!u.guest && u.userId != self && !exclude.contains(String.valueOf(u.userId))) all.add(u);
                }
                all.sort((a, b) -> Long.compare(a.userId, b.userId));
                int size = Math.max(1, (int) StandInServer.parseLong(params.getOrDefault("pageSize", "20")));
                int from = (Math.max(1, (int) StandInServer.parseLong(params.getOrDefault("pageIndex", "1"))) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(all.size(), from + size); i++) {
                    Store.User u = all.get(i);
                    Store.Room room = store.rooms.get(u.userId);
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", u.userId);
                    o.addProperty("nickname", u.nickname);
                    o.addProperty("portrait", "");
                    o.addProperty("onlineStatus", u.token != null ? 1 : 0);
                    o.addProperty("liveStatus", room != null && room.live ? 1 : 0);
                    o.addProperty("heartbeatGreeting", false);
                    list.add(o);
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", list);
                return o;
            }
            case "/userApi/userRealCertificate/getPreJudge": { // PreJudgeBean: the make-friends avatar guide opens the face certification's page
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject d = new JsonObject();
                d.addProperty("isSkip", false); // its description first
                d.addProperty("showInviteCode", false); // the stand-in keeps no invite codes
                d.addProperty("showContent", "");
                return StandInServer.data(d);
            }
            case "/userApi/userRealCertificate/uploadHeadPortrait": { // UploadAvatarForFaceAuth: the face certification's picture (resId, fileUrl)
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                String url = params.getOrDefault("fileUrl", "");
                String resId = params.get("resId");
                if (resId == null || resId.isEmpty() || resId.equals("null")) { // her kept picture sent again
                    if (!url.equals(faceAvatars.get(me.userId))) return StandInServer.rc("code", 40010002, "no such picture");
                } else {
                    UploadApi.Resource r = UploadApi.of(store).resources.get((int) StandInServer.parseLong(resId));
                    if (r == null || r.userId != me.userId || r.resType != 0 || !url.equals("/" + r.key)) {
                        return StandInServer.rc("code", 40010002, "no such picture");
                    }
                    r.committed = true;
                    faceAvatars.put(me.userId, url);
                }
                JsonObject d = new JsonObject();
                d.addProperty("userType", 1); // a real person: the stand-in checks no face, it keeps the picture she uploaded
                return StandInServer.data(d);
            }
            case "/userApi/friendChat/getUserTaskInfo": { // TaskInfoData of the caller
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject d = new JsonObject();
                JsonArray newUser = new JsonArray();
                JsonArray daily = new JsonArray();
                for (Object[] t : FRIEND_TASKS) {
                    switch ((int) t[1]) {
                        case 0: d.add("eachDaySignUpTask", taskJson(t, me.userId)); break;
                        case 1: newUser.add(taskJson(t, me.userId)); break;
                        default: daily.add(taskJson(t, me.userId)); break;
                    }
                }
                d.add("newUserTaskInfo", newUser);
                d.add("dailyTaskInfo", daily);
                d.addProperty("enableGetKGold", 0);
                d.addProperty("enableGetChatCard", 1);
                return StandInServer.data(d);
            }
            case "/userApi/friendChat/completeTask": { // CompleteTaskBean; the client completes the sign-up and the notify task itself
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                int id = (int) StandInServer.parseLong(params.get("taskId"));
                for (Object[] t : FRIEND_TASKS) {
                    if ((int) t[0] != id) continue;
                    String kind = (String) t[2];
                    if (!kind.equals("FC_SIGN_UP") && !kind.equals("FC_OPEN_NOTIFY")) {
                        return StandInServer.rc("code", 40020001, "the task is not finished yet");
                    }
                    if (!friendTasksDone.computeIfAbsent(me.userId, k -> ConcurrentHashMap.newKeySet()).add(taskKey(t))) {
                        return StandInServer.rc("code", 40020003, "the task is already completed");
                    }
                    return StandInServer.data(award(me.userId, t)); // completing these two gives their award at once
                }
                return StandInServer.rc("code", 40020001, "no such task");
            }
            case "/userApi/friendChat/getAward": { // CompleteTaskBean: the award of a task the caller completed, once
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                int id = (int) StandInServer.parseLong(params.get("taskId"));
                for (Object[] t : FRIEND_TASKS) {
                    if ((int) t[0] != id) continue;
                    if (!friendTaskDone(me.userId, id)) return StandInServer.rc("code", 40020001, "the task is not finished yet");
                    JsonObject d = award(me.userId, t);
                    return d == null ? StandInServer.rc("code", 40000020, "the award is already taken") : StandInServer.data(d);
                }
                return StandInServer.rc("code", 40020001, "no such task");
            }
            case "/friend/chatCard/getChatCardCount": { // "data": the chat cards the caller took as task awards
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", chatCards.getOrDefault(me.userId, 0));
                return o;
            }
            case "/friend/socialButterfly/info": { // MyFriendInfo of the caller
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Charges c = chargesOf(me.userId);
                JsonObject d = new JsonObject();
                d.addProperty("nickname", me.nickname);
                d.addProperty("voiceNum", c.voiceNum);
                d.addProperty("videoNum", c.videoNum);
                d.addProperty("voiceStatus", c.voiceStatus);
                d.addProperty("videoStatus", c.videoStatus);
                d.addProperty("kgold", MoneyApi.of(store).kGold(me.userId)); // the K-gold the account holds
                return StandInServer.data(d);
            }
            case "/friend/media/get/charge/list": { // ChargeListBean: the fee steps of each kind
                JsonObject d = new JsonObject();
                d.add("audio", feeList(VOICE_FEES));
                d.add("video", feeList(VIDEO_FEES));
                return StandInServer.data(d);
            }
            case "/friend/media/set/charge": { // mediaType 1 voice, 2 video; status 1 turns it off
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                int type = (int) StandInServer.parseLong(params.get("mediaType"));
                int num = (int) StandInServer.parseLong(params.get("num"));
                int status = (int) StandInServer.parseLong(params.get("status"));
                int[] steps = type == 1 ? VOICE_FEES : type == 2 ? VIDEO_FEES : null;
                if (steps == null || (status == 0 && !contains(steps, num))) return StandInServer.rc("code", 40010001, "no such fee");
                Charges c = chargesOf(me.userId);
                if (type == 1) {
                    c.voiceStatus = status;
                    if (status == 0) c.voiceNum = num;
                } else {
                    c.videoStatus = status;
                    if (status == 0) c.videoNum = num;
                }
                String kind = type == 1 ? "Voice" : "Video";
                notice(me.userId, kind + " calls", status == 0 ? kind + " calls cost " + num + " per minute" : kind + " calls are off");
                return booleanData(true);
            }
            case "/friend/private/letter/entry/info": { // AVEntryInfo: may the caller call toUserId
                Store.User to = store.users.get(StandInServer.parseLong(params.get("toUserId")));
                if (to == null) return StandInServer.rc("code", 1, "unknown user");
                Charges c = chargesOf(to.userId);
                JsonObject d = new JsonObject();
                d.addProperty("showState", 1);
                d.addProperty("allowType", 1);
                d.addProperty("canVoice", c.voiceStatus == 0 ? 1 : 0);
                d.addProperty("canVideo", c.videoStatus == 0 ? 1 : 0);
                d.addProperty("voicePriceDesc", c.voiceNum + "/min");
                d.addProperty("videoPriceDesc", c.videoNum + "/min");
                return StandInServer.data(d);
            }
            case "/friend/media/call/start": { // MediaCallData of a new call, unless the callee turned it off
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Store.User to = store.users.get(StandInServer.parseLong(params.get("toUserId")));
                int type = (int) StandInServer.parseLong(params.get("mediaType"));
                if (to == null || to.userId == me.userId || (type != 1 && type != 2)) {
                    return StandInServer.rc("code", 40010001, "no such callee or call type");
                }
                Charges c = chargesOf(to.userId);
                if ((type == 1 ? c.voiceStatus : c.videoStatus) != 0) {
                    return StandInServer.rc("code", 41200010, "the callee takes no such calls");
                }
                notice(to.userId, "Call", me.nickname + " called you");
                JsonObject d = new JsonObject();
                d.addProperty("cid", UUID.randomUUID().toString());
                d.addProperty("engineType", 1);
                return StandInServer.data(d);
            }
            case "/friend/chatFreelyCard/getUserChatFreelyCardInfo": { // UserChatFreelyCardInfo: the caller's card with toUserId, and what opening (or renewing) one costs and gives
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long to = StandInServer.parseLong(params.get("toUserId"));
                if (!store.users.containsKey(to)) return StandInServer.rc("code", 1, "unknown user");
                long end = freelyCardEnd(me.userId, to);
                JsonObject d = new JsonObject();
                d.addProperty("isHoldCard", end > 0);
                d.addProperty("holdCardExpire", end);
                d.addProperty("openCardExpire", Math.max(end, System.currentTimeMillis()) + FREELY_CARD_TIME);
                JsonObject price = new JsonObject();
                price.addProperty("currentShowMoneyAmount", FREELY_CARD_PRICE);
                d.add("chatFreelyCardInfo", price);
                d.addProperty("isShow", true);
                return StandInServer.data(d);
            }
            case "/friend/chatFreelyCard/openOrRenewChatFreelyCard": { // ChatOpenedInfo: the card with toUserId, paid in coins, runs FREELY_CARD_TIME from now or from its end
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long to = StandInServer.parseLong(params.get("toUserId"));
                if (!store.users.containsKey(to) || to == me.userId) return StandInServer.rc("code", 1, "unknown user");
                MoneyApi money = MoneyApi.of(store);
                if (!money.spend(me.userId, FREELY_CARD_PRICE)) return StandInServer.rc("code", 20002002, "not enough money");
                long end = Math.max(freelyCardEnd(me.userId, to), System.currentTimeMillis()) + FREELY_CARD_TIME;
                freelyCards.computeIfAbsent(me.userId, k -> new ConcurrentHashMap<>()).put(to, end);
                freelyCardPayments.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>())).add(new long[]{to, System.currentTimeMillis(), FREELY_CARD_PRICE});
                JsonObject d = new JsonObject();
                d.addProperty("showMoneyAmount", money.balance(me.userId));
                return StandInServer.data(d);
            }
            case "/friend/notes/userNotesInfo": { // NotesUserInfo: free notes left today, the price of one beyond them
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject d = new JsonObject();
                d.addProperty("freeNum", freeNotesLeft(me.userId));
                d.addProperty("payAmount", NOTE_PRICE);
                return StandInServer.data(d);
            }
            case "/friend/notes/notesTypeList": { // NotesTypeLineData list
                JsonArray list = new JsonArray();
                for (Object[] t : NOTE_TYPES) {
                    JsonObject o = new JsonObject();
                    o.addProperty("notesType", (int) t[0]);
                    o.addProperty("notesName", (String) t[1]);
                    o.addProperty("notesExplain", (String) t[2]);
                    o.addProperty("notesIconUnselected", NOTE_ICON);
                    o.addProperty("notesIconSelected", NOTE_ICON);
                    list.add(o);
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", list);
                return o;
            }
            case "/friend/notes/getRandomContent": { // one line other than lastNotesContent, as "data"
                String last = params.getOrDefault("lastNotesContent", "");
                int at = java.util.concurrent.ThreadLocalRandom.current().nextInt(NOTE_LINES.length);
                if (NOTE_LINES[at].equals(last)) at = (at + 1) % NOTE_LINES.length;
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("data", NOTE_LINES[at]);
                return o;
            }
            case "/friend/notes/passNotes": { // NotesSendUserInfo: the note is stored and reaches up to NOTE_REACH other users
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                int type = (int) StandInServer.parseLong(params.get("notesType"));
                if (params.get("notesType") == null || type < 0 || type >= NOTE_TYPES.length) {
                    return StandInServer.rc("code", 40020001, "no such note type");
                }
                if (freeNotesLeft(me.userId) == 0) return StandInServer.rc("code", 40020010, "balance too low");
                List<Store.User> others = new ArrayList<>();
                for (Store.User u : store.users.values()) if (!u.guest && u.userId != me.userId) others.add(u);
                others.sort((a, b) -> Long.compare(a.userId, b.userId));
                Note note = new Note(me.userId, type, params.getOrDefault("content", ""));
                JsonArray users = new JsonArray();
                for (Store.User u : others.subList(0, Math.min(NOTE_REACH, others.size()))) {
                    note.replies.put(u.userId, null);
                    JsonObject o = new JsonObject();
                    o.addProperty("portrait", "");
                    o.addProperty("nickname", u.nickname);
                    o.addProperty("gender", 0);
                    o.addProperty("userId", u.userId);
                    o.addProperty("replyContent", "");
                    users.add(o);
                }
                notes.add(note);
                for (Object[] t : FRIEND_TASKS) {
                    if ("FC_SEND_NOTES".equals(t[2])) friendTasksDone.computeIfAbsent(me.userId, k -> ConcurrentHashMap.newKeySet()).add(taskKey(t));
                }
                JsonObject d = new JsonObject();
                d.addProperty("freeNum", freeNotesLeft(me.userId));
                d.add("userList", users);
                return StandInServer.data(d);
            }
            case "/friend/notes/replyUserList": { // CommonBean<List<Long>>: who replied to the caller's notes, the latest note first
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                java.util.LinkedHashSet<Long> ids = new java.util.LinkedHashSet<>();
                List<Note> mine = notesOf(me.userId);
                for (int i = mine.size() - 1; i >= 0; i--) {
                    synchronized (mine.get(i).replies) {
                        mine.get(i).replies.forEach((id, reply) -> { if (reply != null) ids.add(id); });
                    }
                }
                JsonArray list = new JsonArray();
                ids.forEach(list::add);
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("data", list);
                return o;
            }
            default:
                return null;
        }
    }

    /** PrivateMsgFeeInfo items: type 1 free, 2 charged num per unit. */
    private static JsonArray feeList(int[] steps) {
        JsonArray list = new JsonArray();
        for (int num : steps) {
            JsonObject o = new JsonObject();
            o.addProperty("type", num == 0 ? 1 : 2);
            o.addProperty("num", num);
            list.add(o);
        }
        return list;
    }

    private static boolean contains(int[] steps, int num) {
        for (int n : steps) if (n == num) return true;
        return false;
    }

    private static JsonObject booleanData(boolean value) {
        JsonObject o = StandInServer.rc("code", 0, null);
        o.addProperty("data", value);
        return o;
    }

    /** A user in the keys that ImUserinfoParser reads. */
    private JsonObject imCard(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("nickName", u.nickname);
        Store.Room room = store.rooms.get(u.userId);
        o.addProperty("isActor", room != null ? 1 : 0);
        o.addProperty("isLive", room != null && room.live);
        Charges c = charges.get(u.userId);
        o.addProperty("makeFriendStatus", c == null || c.voiceStatus == 0 || c.videoStatus == 0); // a make-friends user: she takes paid calls (each kind is on until she turns it off)
        return o;
    }
}
