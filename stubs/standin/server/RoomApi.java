/*
 * STAND-IN server (see StandInServer): the answers for the room part of the app. The room entry
 * (GET /?roomId=) is StandInServer.roomEntry and the room WebSocket is RoomSocketServer; this class
 * answers the room's REST requests from the Store and its own state (the rooms each user
 * subscribed to).
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class RoomApi implements PartApi {

    private final Store store;
    /** Rooms (by room id) each user (by user id) subscribed to (SubscribeRoomReq). */
    final Map<Long, Set<Long>> subscriptions = new ConcurrentHashMap<>();

    RoomApi(Store store) {
        this.store = store;
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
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
            default:
                return null;
        }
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
}
