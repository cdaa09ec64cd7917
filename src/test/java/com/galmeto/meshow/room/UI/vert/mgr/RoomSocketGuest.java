package com.galmeto.meshow.room.UI.vert.mgr;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Another audience member in another room, outside the program under test: asks the stand-in for the
 * room's socket address (as a room entry does), enters the room on that socket with the user's token
 * and sends frames there (e.g. a gift, 10010208), so a test can act in a second room.
 */
public final class RoomSocketGuest implements AutoCloseable {

    public final List<JsonObject> heard = new CopyOnWriteArrayList<>();
    private final WebSocketClient client;

    public RoomSocketGuest(StandInServer server, Store.User user, long roomId) throws Exception {
        String ws;
        try (InputStream in = new URL("http://127.0.0.1:" + server.httpPort() + "/?roomId=" + roomId).openStream()) {
            ws = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("ws").getAsString();
        }
        client = new WebSocketClient(new URI(ws)) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { heard.add(JsonParser.parseString(message).getAsJsonObject()); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
        if (!client.connectBlocking()) throw new IllegalStateException("no room socket at " + ws);
        JsonObject enter = new JsonObject();
        enter.addProperty("MsgTag", 10010201);
        enter.addProperty("roomId", roomId);
        enter.addProperty("userId", user.userId);
        enter.addProperty("token", server.store().issueToken(user));
        client.send(enter.toString());
    }

    /** Sends a frame as this user's client forms it (e.g. an anchor's mic frames). */
    public void send(JsonObject frame) {
        client.send(frame.toString());
    }

    /** Sends a gift of the room's catalog to a user in the room. */
    public void sendGift(int giftId, int count, long toUserId) {
        JsonObject gift = new JsonObject();
        gift.addProperty("MsgTag", 10010208);
        gift.addProperty("giftId", giftId);
        gift.addProperty("giftCount", count);
        gift.addProperty("dUserId", toUserId);
        client.send(gift.toString());
    }

    @Override
    public void close() throws InterruptedException {
        client.closeBlocking();
    }
}
