/*
 * Seeds recharge orders on the server for two users, paying some of them, then logs in as one user
 * and opens the wallet's recharge history. The history's screen text must show the two paid orders
 * with their payment names and amounts, and no trace of the unpaid order or the other user's
 * order. Each assertion carries the screen text as its message, so a failure prints what was
 * shown.
 */
package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/** The wallet's recharge history lists the paid recharges of the user, not the unpaid one. */
@RunWith(RobolectricTestRunner.class)
public class ChargeHistoryTest {

    @Test
    public void theHistoryListsPaidRechargesOnly() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User payer = server.store().addUser("payer", "secret", "Payer");
            Store.User other = server.store().addUser("other", "secret", "Other");
            MoneyApi money = MoneyApi.of(server.store());
            // Two paid orders for the payer, of 30 and 98, which the history must show with two
            // decimals as 30.00 and 98.00.
            money.pay(money.rechargeOrder(payer.userId, 2, 30).orderId);
            money.pay(money.rechargeOrder(payer.userId, 22, 98).orderId);
            money.rechargeOrder(payer.userId, 2, 518);                       // never paid
            money.pay(money.rechargeOrder(other.userId, 2, 298).orderId);   // someone else's

            MainActivity main = ProgramRun.startAs(server, "payer", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Wallet");
            MyMoneyActivity wallet = ProgramRun.next(MyMoneyActivity.class);
            ProgramRun.click(wallet.getWindow().getDecorView(), "Recharge history");
            ChargeHistoryActivity history = ProgramRun.next(ChargeHistoryActivity.class);
            // Waits for the list to fill; the result is not asserted, because the checks below
            // fail with the screen text if the rows never came.
            ProgramRun.waitFor(() -> ProgramRun.find(history.getWindow().getDecorView(), "WeChat Pay") != null);
            String text = screen(history.getWindow().getDecorView(), "charge-history");
            assertTrue(text, text.contains("[Alipay]") && text.contains("[WeChat Pay]"));
            assertTrue(text, text.contains("30.00") && text.contains("98.00"));
            // 518 and 298 are matched as plain substrings, so no other text on the page may
            // contain them.
            assertFalse("an unpaid order is no recharge", text.contains("518"));
            assertFalse("another user's recharge is not shown", text.contains("298"));
        } finally {
            server.stop();
        }
    }
}
