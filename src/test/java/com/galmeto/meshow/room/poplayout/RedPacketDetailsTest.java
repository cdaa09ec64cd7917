package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * After grabbing a red packet in the room, the viewer opens its details from the result
 * pop: the details list who grabbed how much of it, as the stand-in stored the grabs, with the
 * viewer's own share at the head.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDetailsTest {

    /** The floating red packet's button, when shown. */
    private static View packetButton() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            View button = root == null ? null : root.findViewById(R.id.red_packet_button);
            if (button != null && button.isShown()) return button;
        }
        return null;
    }

    /** The content of the latest shown pop if it holds the given view id, or null. */
    private static View pop(int id) {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().findViewById(id) != null ? p.getContentView() : null;
    }

    @Test
    public void theViewerSeesWhoGrabbedHowMuchAfterTheirGrab() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "ann", "Ann", "vic", "Vic", "Ann sings", 1);
            Store.User sam = server.store().addUser("sam", "pw", "Sam");
            Store.User joe = server.store().addUser("joe", "pw", "Joe");
            MoneyApi.of(server.store()).credit(sam.userId, 5000);
            PlaysApi plays = PlaysApi.of(server.store());
            entry.enter(1500);

            plays.sendRedPacket(sam.userId, entry.room.roomId, 3000, 3); // three shares of 1,000
            PlaysApi.RedPacket packet = plays.redPackets.get(0);
            plays.grabRedPacket(joe.userId, packet); // Joe grabs first
            assertTrue("the packet floats over the room", ProgramRun.waitFor(() -> packetButton() != null));
            ProgramRun.tap(packetButton());
            assertTrue("the viewer's grab is stored", ProgramRun.waitFor(() -> packet.grabs.size() == 2));
            assertTrue("the result pop shows", ProgramRun.waitFor(() -> pop(R.id.red_packet_result_detail) != null));

            ProgramRun.click(pop(R.id.red_packet_result_detail), "See details");
            assertTrue("the details show", ProgramRun.waitFor(() -> pop(R.id.list_view) != null));
            View details = pop(R.id.list_view);
            ProgramRun.idle(500);
            ProgramRun.screen(details, "red-packet-details");
            android.content.Context app = RuntimeEnvironment.getApplication();
            assertTrue("the sender heads them", ProgramRun.find(details, app.getString(R.string.red_packet_sender_name, "Sam")) != null);
            assertTrue("with the viewer's share", ProgramRun.find(details, app.getString(R.string.red_packet_received_amount, Util.formatNumber2(1000))) != null);
            // the rows below the header, as the list's adapter makes them (the list shows as many as fit)
            android.widget.ListView list = details.findViewById(R.id.list_view);
            assertEquals("two grabs", 3, list.getAdapter().getCount());
            View first = list.getAdapter().getView(1, null, list);
            View second = list.getAdapter().getView(2, null, list);
            String share = app.getString(R.string.red_packet_item_amount, Util.formatNumber2(1000));
            assertTrue("Joe's grab first", ProgramRun.find(first, "Joe") != null && ProgramRun.find(first, share) != null);
            assertTrue("then the viewer's", ProgramRun.find(second, "Vic") != null && ProgramRun.find(second, share) != null);

            ProgramRun.click(details, "Back");
            assertTrue("the details close", ProgramRun.waitFor(() -> pop(R.id.list_view) == null));
        } finally {
            server.stop();
        }
    }
}
