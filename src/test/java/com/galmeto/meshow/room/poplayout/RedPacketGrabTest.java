package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;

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
 * A red packet another user sends arrives in the room a viewer watches (10010800); the
 * viewer taps it, the stand-in pays them a share of it and the result pop shows the amount; a
 * second grab of the same packet pays nothing. The packet is reached as it floats over the room.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketGrabTest {

    /** The floating red packet as the screen shows it: a shown window holding the packet button. */
    private static View floatingPacket() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            View button = root == null ? null : root.findViewById(R.id.red_packet_button);
            if (button != null && button.isShown()) return root;
        }
        return null;
    }

    @Test
    public void aViewerGrabsARedPacketInTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User ann = store.addUser("ann", "pw", "Ann");
            Store.User sam = store.addUser("sam", "pw", "Sam");
            Store.User vic = store.addUser("vic", "pw", "Vic");
            Store.Room room = store.addRoom(ann.userId, "Ann sings", 1);
            room.live = true;
            MoneyApi money = MoneyApi.of(store);
            money.credit(sam.userId, 5000);
            PlaysApi plays = PlaysApi.of(store);

            MainActivity main = ProgramRun.startAs(server, "vic", "pw");
            View home = main.getWindow().getDecorView();
            assertTrue("the live room is listed", ProgramRun.waitFor(() -> ProgramRun.find(home, "Ann") != null));
            ProgramRun.click(home, "Ann");
            KKRoomActivity screen = ProgramRun.next(KKRoomActivity.class);
            assertTrue("the viewer is seated", ProgramRun.waitFor(() -> room.members.contains(vic.userId)));
            ProgramRun.idle(1500);

            plays.sendRedPacket(sam.userId, room.roomId, 3000, 2); // Sam sends a packet of two shares into the room
            assertTrue("the packet floats over the room", ProgramRun.waitFor(() -> floatingPacket() != null));
            View pop = floatingPacket();
            ProgramRun.screen(pop, "packet-arrived");
            assertTrue("it names its sender", ProgramRun.find(pop, "Sam") != null);

            ProgramRun.tap(pop.findViewById(R.id.red_packet_button));
            PlaysApi.RedPacket packet = plays.redPackets.get(0);
            assertTrue("the grab is stored", ProgramRun.waitFor(() -> packet.grabs.size() == 1));
            assertEquals(vic.userId, packet.grabs.get(0)[0]);
            assertEquals("the viewer is paid half of the packet", 1500, money.balance(vic.userId));
            assertTrue("the app keeps the new balance", ProgramRun.waitFor(() -> CommonSetting.getInstance().getMoney() == 1500));
            PopupWindow result = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue("the result pop shows", result != null && result.isShowing());
            ProgramRun.screen(result.getContentView(), "grab-result");
            TextView amount = result.getContentView().findViewById(R.id.red_packet_result_money);
            assertTrue("with the amount", amount.getText().toString().startsWith(Util.formatNumber2(1500)));
            ProgramRun.click(result.getContentView(), "Close");

            // the room hands the packet back to the pop after the grab: a second tap pays nothing
            ProgramRun.idle(500);
            ProgramRun.tap(pop.findViewById(R.id.red_packet_button));
            assertTrue("the result pop says so", ProgramRun.waitFor(() -> {
                PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                View money2 = p == null || !p.isShowing() ? null : p.getContentView().findViewById(R.id.red_packet_result_money);
                return money2 != null && money2.getVisibility() == View.GONE;
            }));
            assertEquals(1, packet.grabs.size());
            assertEquals(1500, money.balance(vic.userId));
        } finally {
            server.stop();
        }
    }
}
