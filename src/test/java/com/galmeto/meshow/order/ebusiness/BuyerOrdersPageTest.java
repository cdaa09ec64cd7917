package com.galmeto.meshow.order.ebusiness;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.order.SellerSettledActivity;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The rule job 68's entry rests on: "my orders" of a user who is no supplier opens the buyer's page
 * (no shop of his own), which counts his unpaid order and offers settling in as a seller.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerOrdersPageTest {

    @Test
    public void aBuyerGetsTheBuyersPageWithTheWayToSettleIn() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User seller = server.store().addUser("seller", "secret", "Tea Shop");
            Store.User buyer = server.store().addUser("buyer", "secret", "Buyer");
            MoneyApi money = MoneyApi.of(server.store());
            money.setShopRole(seller.userId, 2);
            money.addShopOrder(buyer.userId, money.addProduct(seller.userId, 7, "Green tea", 1990, 500, 5), 2);

            MainActivity main = ProgramRun.startAs(server, "buyer", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My orders");
            UserEBusinessActivity page = ProgramRun.next(UserEBusinessActivity.class);
            View screen = page.getWindow().getDecorView();
            TextView waitPay = page.findViewById(R.id.wait_pay_count);
            assertTrue("his unpaid order is counted", ProgramRun.waitFor(() -> waitPay.getVisibility() == View.VISIBLE));
            assertEquals("1", waitPay.getText().toString());
            assertEquals("no shop of his own", View.GONE, page.findViewById(R.id.my_shop).getVisibility());
            screen(screen, "68-buyer-orders-page");
            ProgramRun.click(screen, page.getString(R.string.tool_seller));
            ProgramRun.next(SellerSettledActivity.class);
        } finally {
            server.stop();
        }
    }
}
