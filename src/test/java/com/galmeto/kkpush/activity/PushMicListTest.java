package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.push.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 30, the anchor's side: an anchor is live in a multi-mic room in mic mode; a viewer's client
 * asks for a mic (61000005); the server queues the request and tells the room of the applicant
 * (61000010, a mic member asking). The anchor's bottom line counts the applicant; its mic list button
 * opens PushMicListPop, which lists the viewer with the invite action; the anchor taps it and the row
 * shows the invitation under way.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMicListTest {

    /** A viewer's client on the room socket, outside the program under test. */
    private static WebSocketClient viewerClient(StandInServer server, Store.User viewer, long roomId) throws Exception {
        String ws;
        try (InputStream in = new URL("http://127.0.0.1:" + server.httpPort() + "/?roomId=" + roomId).openStream()) {
            ws = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("ws").getAsString();
        }
        WebSocketClient client = new WebSocketClient(new URI(ws)) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
        if (!client.connectBlocking()) throw new IllegalStateException("no room socket at " + ws);
        JsonObject enter = new JsonObject();
        enter.addProperty("MsgTag", 10010201);
        enter.addProperty("roomId", roomId);
        enter.addProperty("userId", viewer.userId);
        enter.addProperty("token", server.store().issueToken(viewer));
        client.send(enter.toString());
        return client;
    }

    @Test
    public void theAnchorSeesAnApplicantAndInvitesThem() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Ann");
            Store.User viewer = server.store().addUser("viewer", "pw", "Vera");
            Store.Room stage = server.store().addRoom(anchor.userId, "Stage", 29);
            stage.roomMode = 2; // the room is in mic mode
            KKPushRoomActivity room = LiveAnchor.goLive(server, anchor, "pw");
            View live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView();

            WebSocketClient client = viewerClient(server, viewer, stage.roomId);
            try {
                assertTrue(ProgramRun.waitFor(() -> stage.members.contains(viewer.userId)));
                JsonObject apply = new JsonObject(); // as the viewer's MicVertEnlargeManager sends it (buildEngineTypeRequest)
                apply.addProperty("MsgTag", 61000005);
                client.send(apply.toString());
                RoomApi rooms = RoomApi.of(server.store());
                assertTrue("the server queues the request", ProgramRun.waitFor(() ->
                        rooms.micApplicants.getOrDefault(stage.roomId, Collections.emptyList()).contains(viewer.userId)));
                TextView count = live.findViewById(R.id.mic_count);
                assertTrue("the bottom line counts the applicant", ProgramRun.waitFor(() -> "1".contentEquals(count.getText())
                        && live.findViewById(R.id.mic_badge_layout).getVisibility() == View.VISIBLE));

                live.findViewById(R.id.btn_mic_list).performClick();
                View[] list = new View[1];
                assertTrue("the mic list lists the viewer", ProgramRun.waitFor(() -> {
                    PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    return p != null && p.isShowing() && ProgramRun.find(list[0] = p.getContentView(), "Vera") != null;
                }));
                ProgramRun.screen(list[0], "30-anchor-mic-list");
                TextView action = (TextView) ProgramRun.find(list[0], room.getString(R.string.mic_invite));
                assertTrue("the applicant can be invited", action != null);
                action.performClick();
                assertTrue("the row shows the invitation under way", ProgramRun.waitFor(() ->
                        ProgramRun.find(list[0], room.getString(R.string.mic_inviting)) != null));
            } finally {
                client.closeBlocking();
            }
        } finally {
            server.stop();
        }
    }
}
