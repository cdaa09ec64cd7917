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
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.meshow.main.MainActivity;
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
 * Job 28: in a live room, money runs out (a guard costs more than the balance) and the room's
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
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            Store.Room room = server.store().addRoom(anchor.userId, "Evening songs", 1);
            room.live = true;
            Store.User sam = server.store().addUser("sam", "pw", "Sam");
            MoneyApi money = MoneyApi.of(server.store());

            MainActivity main = ProgramRun.startAs(server, "sam", "pw");
            View home = main.getWindow().getDecorView();
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(home, "Anchor") != null));
            ProgramRun.click(home, "Anchor");
            KKRoomActivity screen = ProgramRun.next(KKRoomActivity.class);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment fragment = (MeshowVertFragment) FragmentManager.getInstance().getCurrentFragment();
            ProgramRun.idle(500);

            CommonSetting.getInstance().setMoney(100); // the balance the app keeps (a room's money update sets it)
            GuardBuyTest.openGuardBuy(fragment).performClick();
            assertTrue("the recharge pop opens in the room",
                    ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomRechargeHalfPop));
            View pop = fragment.popStack.getCurrentWindow().getContentView();
            ViewGroup amounts = pop.findViewById(R.id.charge_list);
            assertTrue("the charge amounts are shown", ProgramRun.waitFor(() -> amounts.getChildCount() > 0));
            ProgramRun.screen(pop, "28-room-recharge");
            amounts.getChildAt(0).performClick();
            ProgramRun.idle(300);
            pop.findViewById(R.id.pay_button).performClick();

            AlipayActivity alipay = ProgramRun.next(AlipayActivity.class);
            assertEquals(room.roomId, alipay.getIntent().getLongExtra("PaymentMethods.roomid", 0));
            assertTrue("the charge server made the order", ProgramRun.waitFor(() -> !money.ordersOf(sam.userId).isEmpty()));
            List<MoneyApi.Order> orders = money.ordersOf(sam.userId);
            assertTrue("the payment SDK gives its answer", ProgramRun.waitFor(alipay::isFinishing));
            assertFalse("the stand-in never pays by itself", orders.get(0).paid);
            shadowOf(screen).receiveResult(alipay.getIntent(), shadowOf(alipay).getResultCode(), shadowOf(alipay).getResultIntent());
            ProgramRun.next(PayFailActivity.class);
            assertEquals(0, money.balance(sam.userId));
            assertEquals(100, CommonSetting.getInstance().getMoney());
        } finally {
            server.stop();
        }
    }
}
