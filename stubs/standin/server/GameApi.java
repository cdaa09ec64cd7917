/*
 * STAND-IN server (see StandInServer): the package server of the hosted games (app.sud.*). It keeps
 * the files that a test publishes (game packages .rpk/.aupk, the runtime core zip) and serves their
 * bytes on GET /game/pkg/<name>, as the package CDN would; an unknown name is left to the other
 * paths (404). Nothing is served that was not published. It also keeps the games opened in rooms:
 * start, game info and close on the SG server, and the room frame 10100001.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameApi implements PartApi {

    private static final String PREFIX = "/game/pkg/";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** How often each file was fetched, by name. */
    private final Map<String, Integer> fetches = new ConcurrentHashMap<>();

    private final Store store;

    GameApi(Store store) {
        this.store = store;
        store.register(this);
    }

    /** The game package stand-in of the server with this store. */
    public static GameApi of(Store store) {
        return store.part(GameApi.class);
    }

    /** Publishes a file under a name; returns its path on the server (to append to kk.server). */
    public String publish(String name, byte[] content) {
        files.put(name, content.clone());
        return PREFIX + name;
    }

    /** How often the file with this name was downloaded. */
    public int fetches(String name) {
        return fetches.getOrDefault(name, 0);
    }

    /** Sends the published file on this path and returns true; false when the path is not one. */
    boolean serve(HttpExchange ex, String path) throws IOException {
        if (!path.startsWith(PREFIX)) return false;
        String name = path.substring(PREFIX.length());
        byte[] bytes = files.get(name);
        if (bytes == null) return false;
        fetches.merge(name, 1, Integer::sum);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    // games in rooms (StartSudGameReq, GetSudRoomGameInfo, CloseSudGameReq on the SG server)

    /** A room's game in the keys of SudRoomGameInfo; the room id is its game room id. */
    public static final class RoomGame {
        public final long roomId;
        public final int gameType;
        public final long gameId;
        public final long starterId;
        /** 1 while the game is open in the room, 0 once it was closed. */
        public volatile int openStatus = 1;

        RoomGame(long roomId, int gameType, long gameId, long starterId) {
            this.roomId = roomId;
            this.gameType = gameType;
            this.gameId = gameId;
            this.starterId = starterId;
        }
    }

    /** The games rooms may start: game type -> game id of the game SDK (a test offers them). */
    public final Map<Integer, Long> offered = new ConcurrentHashMap<>();
    /** Each room's last game, by room id. */
    public final Map<Long, RoomGame> roomGames = new ConcurrentHashMap<>();

    /** Offers a game of the game SDK to the rooms under a game type. */
    public void offer(int gameType, long gameId) {
        offered.put(gameType, gameId);
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/game/room/startGame": { // StartSudGameReq: roomId, gameType
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                return start(StandInServer.parseLong(params.get("roomId")), (int) StandInServer.parseLong(params.get("gameType")), me.userId);
            }
            case "/game/room/gameInfo": { // GetSudRoomGameInfo: roomId; no data while the room never had a game
                RoomGame game = roomGames.get(StandInServer.parseLong(params.get("roomId")));
                return StandInServer.data(game == null ? null : gameInfo(game));
            }
            case "/game/user/gameInfo": { // GetSudExistGameReq: data {existGame}; the stand-in seats no user in a game of its own
                JsonObject d = new JsonObject();
                d.addProperty("existGame", 0);
                return StandInServer.data(d);
            }
            case "/game/room/closeGame": { // CloseSudGameReq: roomId
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                RoomGame game = roomGames.get(StandInServer.parseLong(params.get("roomId")));
                if (game == null || game.openStatus != 1) return StandInServer.rc("code", 40010016, "no game open in the room");
                game.openStatus = 0;
                pushGameInfo(game);
                return StandInServer.rc("code", 0, null);
            }
            default:
                return null;
        }
    }

    /**
     * Opens a game of the given type in a live room for a user (the start request of the room's
     * anchor or host); refused while the room has a game open. Tells the room at once.
     */
    public synchronized JsonObject start(long roomId, int gameType, long userId) {
        Store.Room room = store.rooms.get(roomId);
        Long gameId = offered.get(gameType);
        if (room == null || !room.live) return StandInServer.rc("code", 40010013, "the room is not live");
        if (gameId == null) return StandInServer.rc("code", 40010014, "no such game");
        RoomGame now = roomGames.get(roomId);
        if (now != null && now.openStatus == 1) return StandInServer.rc("code", 40010015, "a game is open in the room");
        RoomGame game = new RoomGame(roomId, gameType, gameId, userId);
        roomGames.put(roomId, game);
        pushGameInfo(game);
        return StandInServer.data(new JsonObject());
    }

    /** The game in the keys of SudRoomGameInfo (ehVersion 0: any app version). */
    private static JsonObject gameInfo(RoomGame game) {
        JsonObject o = new JsonObject();
        o.addProperty("gameId", game.gameId);
        o.addProperty("gameType", game.gameType);
        o.addProperty("roomGameStatus", game.openStatus);
        o.addProperty("gameRoomId", String.valueOf(game.roomId));
        o.addProperty("openStatus", game.openStatus);
        o.addProperty("gameRoomType", 1);
        o.addProperty("ehVersion", 0);
        return o;
    }

    /** Tells everyone in the room that its game opened or closed (frame 10100001). */
    private void pushGameInfo(RoomGame game) {
        JsonObject frame = gameInfo(game);
        frame.addProperty("MsgTag", 10100001);
        RoomSocketServer socket = RoomSocketServer.BY_STORE.get(store);
        if (socket != null) socket.push(game.roomId, frame);
    }
}
