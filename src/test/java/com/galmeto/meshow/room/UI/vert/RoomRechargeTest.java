package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.fillmoney.AlipayActivity;
import com.galmeto.fillmoney.PayFailActivity;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomRechargeHalfPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a live room, money runs out (a guard costs more than the balance) and the room's
 * recharge pop opens over the room with the charge amounts; paying one with Alipay makes an order
 * for this room at the charge server, the payment stand-in leaves it unpaid, the room shows the
 * pay-failed screen and the balance stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRechargeTest {

    @Test
    public void aUserShortOfMoneyTopsUpInTheRoomAndAnUnpaidOrderAddsNothing() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 14); // a show room: its top line shows the guards
            Store.Room room = roomEntry.room;
            Store.User sam = roomEntry.viewer;
            MoneyApi money = MoneyApi.of(server.store());
            money.credit(sam.userId, 100); // the app has it from the login

            KKRoomActivity screen = roomEntry.enter(500);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment fragment = roomEntry.fragment();

            ProgramRun.tap(GuardBuyTest.openGuardBuy(fragment));
            assertTrue("the recharge pop opens in the room",
                    ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomRechargeHalfPop));
            View pop = fragment.popStack.getCurrentWindow().getContentView();
            ViewGroup amounts = pop.findViewById(R.id.charge_list);
            assertTrue("the charge amounts are shown", ProgramRun.waitFor(() -> ProgramRun.find(amounts, "600") != null));
            String seen = ProgramRun.screen(pop, "room-recharge");
            assertFalse("the pop shows no generated names: " + seen, seen.contains("Scroll view") || seen.contains("Hint view") || seen.contains("Value text") || seen.contains("Empty view"));
            ProgramRun.click(amounts, "600");
            ProgramRun.idle(300);
            ProgramRun.click(pop, "Pay");

            AlipayActivity alipay = ProgramRun.next(AlipayActivity.class);
            assertEquals(room.roomId, alipay.getIntent().getLongExtra("PaymentMethods.roomid", 0));
            assertTrue("the charge server made the order", ProgramRun.waitFor(() -> !money.ordersOf(sam.userId).isEmpty()));
            List<MoneyApi.Order> orders = money.ordersOf(sam.userId);
            assertTrue("the payment SDK gives its answer", ProgramRun.waitFor(alipay::isFinishing));
            assertFalse("the stand-in never pays by itself", orders.get(0).paid);
            shadowOf(screen).receiveResult(alipay.getIntent(), shadowOf(alipay).getResultCode(), shadowOf(alipay).getResultIntent());
            ProgramRun.next(PayFailActivity.class);
            assertEquals(100, money.balance(sam.userId));
            assertEquals(100, CommonSetting.getInstance().getMoney());
        } finally {
            server.stop();
        }
    }
}
