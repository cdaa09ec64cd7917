package com.galmeto.meshow.room.redpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.MeshowUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 32: a user sends a red packet into a room from the send screen; more than the balance is
 * refused on the screen, a packet within it is stored in the room and paid from the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketSendTest {

    @Test
    public void aRedPacketIsSentIntoTheRoomAndPaidFromTheBalance() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User ann = server.store().addUser("ann", "pw", "Ann");
            Store.Room room = server.store().addRoom(ann.userId, "Ann sings", 1);
            Store.User sam = server.store().addUser("sam", "pw", "Sam");
            PlaysApi plays = PlaysApi.of(server.store());
            MoneyApi money = MoneyApi.of(server.store());
            money.credit(sam.userId, 5000);

            MainActivity main = ProgramRun.startAs(server, "sam", "pw");
            CommonSetting.getInstance().setMoney(5000); // the balance the app keeps (a room's money update sets it)
            MeshowUtil.openRedPacket(main, room.roomId, room.roomSource); // as the room's red packet button does
            RedPacketActivity screen = ProgramRun.next(RedPacketActivity.class);
            ProgramRun.idle(1000);

            // the basic page among the pager's pages: the one whose send button is armed by the room's
            // red packet rules (the activity layout repeats the pages' ids)
            android.view.ViewGroup pager = screen.findViewById(R.id.red_packet_pager);
            View page = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View b = pager.getChildAt(i).findViewById(R.id.basic_send_button);
                if (b != null && b.hasOnClickListeners()) page = pager.getChildAt(i);
            }
            assertTrue("the basic page shows the room's red packet rules", page != null);
            EditText amount = page.findViewById(R.id.basic_amount_edit);
            EditText count = page.findViewById(R.id.basic_count_edit);
            View send = page.findViewById(R.id.basic_send_button);
            amount.setText("9000");
            count.setText("5");
            send.performClick();
            ProgramRun.idle(1000);
            assertTrue("more than the balance is refused: a dialog", ShadowDialog.getLatestDialog() != null);
            assertTrue("and nothing is sent", plays.redPackets.isEmpty());
            ShadowDialog.getLatestDialog().dismiss();

            amount.setText("2000");
            send.performClick();
            assertTrue("the packet is stored", ProgramRun.waitFor(() -> plays.redPackets.size() == 1));
            PlaysApi.RedPacket sent = plays.redPackets.get(0);
            assertEquals(room.roomId, sent.roomId);
            assertEquals(sam.userId, sent.senderId);
            assertEquals(2000, sent.amount);
            assertEquals(5, sent.count);
            assertEquals(3000L, money.balance(sam.userId));
            assertTrue("the app keeps the new balance", ProgramRun.waitFor(() -> CommonSetting.getInstance().getMoney() == 3000));
            assertTrue("the send screen closes", ProgramRun.waitFor(screen::isFinishing));
        } finally {
            server.stop();
        }
    }
}
