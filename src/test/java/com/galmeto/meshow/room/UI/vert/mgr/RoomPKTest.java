package com.galmeto.meshow.room.UI.vert.mgr;

import static com.galmeto.meshow.room.UI.vert.mgr.PkTeams.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.poplayout.GiftPanelSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A single PK seen by a viewer in a live room. The room's anchor is matched against another
 * live room's anchor: the room hears the start (10022002) and RoomSinglePkManager shows the PK panel
 * with both sides' scores; the viewer's gifts to the anchor are paid and raise this side's score, a
 * gift sent in the rival's room raises the rival's (10022006, counted by the stand-in from the gifts
 * each room stored); at the end the panel shows the win, the rival anchor and the viewer as top fan.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPKTest {

    @Test
    public void aViewerSeesASinglePkAndRaisesTheScore() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Vera", "PK night", 1);
            Store.User rival = server.store().addUser("rival", RoomEntry.PASSWORD, "Rhea");
            Store.Room rivalRoom = server.store().addRoom(rival.userId, "Rhea's room", 1);
            rivalRoom.live = true;
            Store.User bobUser = server.store().addUser("bob", RoomEntry.PASSWORD, "Bob");
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            MoneyApi money = MoneyApi.of(server.store());
            money.credit(entry.viewer.userId, 250);
            money.credit(bobUser.userId, 100);
            KKRoomActivity screen = entry.enter(1500);
            BaseMeshowVertFragment<?> fragment = entry.fragment();
            View root = fragment.getView();

            PlaysApi.SinglePk pk = PlaysApi.of(server.store()).startPk(entry.room.roomId, rivalRoom.roomId, 120);
            assertTrue("the PK panel shows in the room", ProgramRun.waitFor(() -> {
                View panel = root.findViewById(R.id.single_pk_info_view);
                return panel != null && panel.isShown() && "0".equals(text(panel, R.id.O〇〇o0O));
            }));
            View panel = root.findViewById(R.id.single_pk_info_view);
            assertEquals("with the rival's score", "0", text(panel, R.id.O0〇〇O88Oo));

            GiftPanelSteps.sendGift(fragment, "Red rose");
            assertTrue("the viewer's gift raises this side's score", ProgramRun.waitFor(() -> pk.totalA == 100));
            assertTrue("the panel shows it", ProgramRun.waitFor(() -> "100".equals(text(panel, R.id.O〇〇o0O))));
            assertEquals("0", text(panel, R.id.O0〇〇O88Oo));

            // Bob, in the rival's room, sends the rival a rose: the rival's side catches up.
            try (RoomSocketGuest bob = new RoomSocketGuest(server, bobUser, rivalRoom.roomId)) {
                bob.sendGift(1001, 1, rival.userId);
                assertTrue("a gift in the rival's room raises the rival's score", ProgramRun.waitFor(() -> pk.totalB == 100));
                assertTrue("the panel shows both scores", ProgramRun.waitFor(() -> "100".equals(text(panel, R.id.O0〇〇O88Oo))));
            }
            GiftPanelSteps.sendGift(fragment, "Red rose");
            assertTrue(ProgramRun.waitFor(() -> "200".equals(text(panel, R.id.O〇〇o0O))));
            assertEquals("the viewer paid for both gifts", 50, money.balance(entry.viewer.userId));
            ProgramRun.screen(screen.getWindow().getDecorView(), "pk-running");

            PlaysApi.of(server.store()).endPk(pk);
            assertTrue("the panel shows the win", ProgramRun.waitFor(() -> panel.findViewById(R.id.〇o80Oo8oO).isShown()
                    && screen.getString(R.string.oO8oO〇).equals(text(panel, R.id.〇o80Oo8oO))));
            assertTrue("against the rival anchor", text(panel, R.id.〇o〇〇88OO).contains("Rhea"));
            assertEquals("with the viewer as the top fan", "Vera", text(panel, R.id.o88O));
            ProgramRun.screen(screen.getWindow().getDecorView(), "pk-result");
        } finally {
            server.stop();
        }
    }
}
