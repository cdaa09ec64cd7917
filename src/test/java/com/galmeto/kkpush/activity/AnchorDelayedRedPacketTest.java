package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.server.BroadcastApi;
import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The anchor's side: while live, the anchor opens the delayed red packet's send pop from
 * "more", sends a packet of 3,000 coins in 2 shares; the stand-in takes it from the anchor's balance
 * and tells the room (10041011), which a viewer on the room socket hears. A second packet beyond what
 * is left is refused before it is sent (the pop offers to top up) and nothing more is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorDelayedRedPacketTest {

    @Test
    public void theAnchorSendsADelayedRedPacketIntoTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Ann");
            Store.User viewer = server.store().addUser("viewer", "pw", "Vera");
            Store.Room stage = server.store().addRoom(anchor.userId, "Stage", 29);
            BroadcastApi.of(server.store()).allow(6, anchor.userId); // the operators let this anchor send red packets
            MoneyApi money = MoneyApi.of(server.store());
            money.credit(anchor.userId, 5000);
            PlaysApi plays = PlaysApi.of(server.store());
            KKPushRoomActivity room = LiveAnchor.goLive(server, anchor, "pw");
            View live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView();
            try (RoomSocketGuest guest = new RoomSocketGuest(server, viewer, stage.roomId)) {
                assertTrue(ProgramRun.waitFor(() -> stage.members.contains(viewer.userId)));
                CommonSetting.getInstance().setMoney(5000); // the balance the app keeps (a room's money update sets it)
                View pop = openSendPop(room, live);
                String shown = ProgramRun.screen(pop, "anchor-send-pop");
                assertTrue("the history page holds its records only", !shown.contains("Left title") && !shown.contains("Share tab"));
                ((EditText) pop.findViewById(com.galmeto.meshow.room.R.id.amount_input)).setText("3000");
                ((EditText) pop.findViewById(com.galmeto.meshow.room.R.id.count_input)).setText("2");
                ProgramRun.click(pop, "Send, opens in 60 s");

                assertTrue("the stand-in keeps the packet", ProgramRun.waitFor(() -> plays.delayedRedPackets.size() == 1));
                PlaysApi.DelayedRedPacket packet = plays.delayedRedPackets.get(0);
                assertEquals(anchor.userId, packet.senderId);
                assertEquals(stage.roomId, packet.roomId);
                assertEquals(3000, packet.amount);
                assertEquals(2, packet.count);
                assertEquals("paid from the anchor's balance", 2000, money.balance(anchor.userId));
                assertTrue("the app keeps what is left", ProgramRun.waitFor(() -> CommonSetting.getInstance().getMoney() == 2000));
                assertTrue("the room hears of it", ProgramRun.waitFor(() -> guest.heard.stream().anyMatch(f ->
                        f.has("MsgTag") && f.get("MsgTag").getAsInt() == 10041011 && packet.id.equals(f.get("sendId").getAsString()))));

                View sent = pop;
                assertTrue("the send pop closes once sent", ProgramRun.waitFor(() -> !sent.isShown()));

                // Beyond what is left: refused before the request, the pop offers to top up.
                pop = openSendPop(room, live);
                ((EditText) pop.findViewById(com.galmeto.meshow.room.R.id.amount_input)).setText("3000");
                ((EditText) pop.findViewById(com.galmeto.meshow.room.R.id.count_input)).setText("2");
                ProgramRun.click(pop, "Send, opens in 60 s");
                assertTrue("the top-up offer shows", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().isShowing() && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        room.getString(com.galmeto.meshow.room.R.string.recharge_message)) != null));
                ProgramRun.idle(500);
                assertEquals("nothing more is sent", 1, plays.delayedRedPackets.size());
                assertEquals(2000, money.balance(anchor.userId));
            }
        } finally {
            server.stop();
        }
    }

    /** "More" -> the red packet entry; returns the send pop's content once its config is bound. */
    private static View openSendPop(KKPushRoomActivity room, View live) throws InterruptedException {
        ProgramRun.click(live, room.getString(com.galmeto.meshow.push.R.string.push_btn_more)); // the bottom line's "More"
        String entry = room.getString(com.galmeto.meshow.push.R.string.push_more_extra_feature);
        assertTrue("the more menu offers the red packet", ProgramRun.waitFor(() -> popWith(entry) != null));
        ProgramRun.click(popWith(entry), entry);
        View[] pop = new View[1];
        assertTrue("the send pop shows, bound to the config", ProgramRun.waitFor(() -> {
            PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            pop[0] = p != null && p.isShowing() ? p.getContentView() : null;
            View count = pop[0] == null ? null : pop[0].findViewById(com.galmeto.meshow.room.R.id.count_input);
            return count instanceof EditText && ((EditText) count).getHint() != null && ((EditText) count).getHint().toString().contains("~");
        }));
        return pop[0];
    }

    private static View popWith(String text) {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && ProgramRun.find(p.getContentView(), text) != null ? p.getContentView() : null;
    }
}
