package com.galmeto.meshow.room.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 32: the gift panel of a room offers the red packet tab (the stand-in's catalogue marked as red
 * packet, extendTypes 2); from it a viewer opens the send pop (RoomSendBonusPop) and sends a packet
 * of 3,000 coins in 2 shares: the stand-in takes it from the viewer's balance and tells the room
 * (10041011), where another viewer hears it, joins it and, when it opens, grabs it.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTabTest {

    @Test
    public void aViewerSendsARedPacketFromTheGiftPanel() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User ann = server.store().addUser("ann", "pw", "Ann");
            MoneyApi money = MoneyApi.of(server.store());
            money.credit(roomEntry.viewer.userId, 5000);
            PlaysApi plays = PlaysApi.of(server.store());
            plays.delayedOpenMillis = 5_000; // a packet sent with the server's delay opens in 5 s
            roomEntry.enter(1500);
            BaseMeshowVertFragment<?> fragment = roomEntry.fragment();

            try (RoomSocketGuest other = new RoomSocketGuest(server, ann, roomEntry.room.roomId)) {
                ProgramRun.tap(fragment.getView().findViewById(R.id.gift_icon));
                PopupWindow panel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                View content = panel.getContentView();
                String tab = RoomApi.of(server.store()).redPacketTabName;
                assertTrue("the panel holds the red packet tab", ProgramRun.waitFor(() -> ProgramRun.find(content, tab, true) != null));
                ProgramRun.click(content, tab);
                ProgramRun.screen(content, "32-red-packet-tab");
                ProgramRun.click(content, fragment.getString(R.string.gift_send));

                View[] pop = new View[1];
                assertTrue("the send pop shows, bound to the config", ProgramRun.waitFor(() -> {
                    PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    pop[0] = p != null && p.isShowing() ? p.getContentView() : null;
                    View count = pop[0] == null ? null : pop[0].findViewById(R.id.count_input);
                    return count instanceof EditText && ((EditText) count).getHint() != null && ((EditText) count).getHint().toString().contains("~");
                }));
                ProgramRun.screen(pop[0], "32-send-red-packet");
                ((EditText) pop[0].findViewById(R.id.amount_input)).setText("3000"); // typed
                ((EditText) pop[0].findViewById(R.id.count_input)).setText("2");
                ProgramRun.click(pop[0], "Open wait 5");

                assertTrue("the stand-in keeps the packet", ProgramRun.waitFor(() -> plays.delayedRedPackets.size() == 1));
                PlaysApi.DelayedRedPacket packet = plays.delayedRedPackets.get(0);
                assertEquals(roomEntry.viewer.userId, packet.senderId);
                assertEquals(roomEntry.room.roomId, packet.roomId);
                assertEquals(3000, packet.amount);
                assertEquals(2, packet.count);
                assertEquals("paid from the viewer's balance", 2000, money.balance(roomEntry.viewer.userId));
                assertTrue("another viewer in the room hears of it", ProgramRun.waitFor(() -> other.heard.stream().anyMatch(f ->
                        f.has("MsgTag") && f.get("MsgTag").getAsInt() == 10041011 && packet.id.equals(f.get("sendId").getAsString()))));

                String part = "{\"redId\":\"" + packet.id + "\",\"roomId\":" + packet.roomId + "}";
                assertEquals("the other viewer joins it", 0, ask(server, ann, "/redEnvelopNew/takePartInRedLotty", part).get("code").getAsInt());
                assertTrue("it opens", ProgramRun.waitFor(() -> System.currentTimeMillis() > packet.openTime));
                ask(server, ann, "/redEnvelopNew/receiveRedEnvelope", part);
                assertEquals("the one who joined grabs the whole packet", 3000, money.balance(ann.userId));
            }
        } finally {
            server.stop();
        }
    }

    /** The other viewer's client asking the stand-in, as its HTTP requests do (user id and token in the headers). */
    private static JsonObject ask(StandInServer server, Store.User user, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("userId", String.valueOf(user.userId));
        c.setRequestProperty("token", server.store().issueToken(user));
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
