package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;

/**
 * A common red packet dropped into a room (10035156) pops up over it; the viewer opens it,
 * the stand-in pays them a share of its amount and the app tells the opens left; the same packet
 * shown again cannot be opened a second time by them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRedPacketTest {

    /** The shown common red packet pop, or null. */
    private static View packetPop() {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().findViewById(R.id.red_packet_open_btn) != null ? p.getContentView() : null;
    }

    @Test
    public void aViewerOpensTheRoomsCommonRedPacketOnce() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "ann", "Ann", "vic", "Vic", "Ann sings", 1);
            entry.enter(1500);
            PlaysApi plays = PlaysApi.of(server.store());
            MoneyApi money = MoneyApi.of(server.store());
            long before = money.balance(entry.viewer.userId);

            PlaysApi.CommonRedPacket packet = plays.dropCommonRedPacket(entry.room.roomId, 3000, 3, 30);
            assertTrue("the packet pops up over the room", ProgramRun.waitFor(() -> packetPop() != null));
            View pop = packetPop();
            ProgramRun.screen(pop, "common-packet");
            ProgramRun.idle(1000); // past the pop's quick-click guard
            ProgramRun.click(pop, "Open");

            assertTrue("the open is stored", ProgramRun.waitFor(() -> packet.opens.size() == 1));
            assertEquals(entry.viewer.userId, packet.opens.get(0)[0]);
            assertEquals("the viewer is paid a third of the packet", before + 1000, money.balance(entry.viewer.userId));
            assertTrue("the app tells the opens left", ProgramRun.waitFor(() ->
                    String.valueOf(ShadowToast.getTextOfLatestToast()).equals(
                            RuntimeEnvironment.getApplication().getString(R.string.red_packet_remaining_opens, "2"))));

            // the room is told of the packet again: the viewer's second open is refused and pays nothing
            assertTrue("the pop closes after the result", ProgramRun.waitFor(() -> packetPop() == null));
            plays.announceCommonRedPacket(packet);
            assertTrue("the packet pops up again", ProgramRun.waitFor(() -> packetPop() != null));
            ProgramRun.idle(1000); // past the pop's quick-click guard
            ProgramRun.click(packetPop(), "Open");
            assertTrue("the refusal is shown", ProgramRun.waitFor(() ->
                    String.valueOf(ShadowToast.getTextOfLatestToast()).equals(
                            RuntimeEnvironment.getApplication().getString(R.string.kk_error_open_common_red_packet_is_open))));
            assertTrue("and the pop closes", ProgramRun.waitFor(() -> packetPop() == null));
            assertEquals(1, packet.opens.size());
            assertEquals(before + 1000, money.balance(entry.viewer.userId));
        } finally {
            server.stop();
        }
    }
}
