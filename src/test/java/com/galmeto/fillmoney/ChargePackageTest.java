/*
 * Seeds the store with a user, a package with id 3 and an offer of it to that user, then logs in
 * and goes from Me through Wallet and Recharge to PaymentMethods. Taking the package in
 * ChargePackageGiftActivity finishes it. The test passes its result back to PaymentMethods by hand
 * through receiveResult. Paying then opens the payment activity, and MoneyApi must hold one order
 * of the package's amount while the package stays unreceived. The server is stopped in finally.
 */
package com.galmeto.fillmoney;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.MyMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The recharge screen offers the user's first-recharge package; taking it picks the
 * package's amount, and paying makes an order of that amount. Unpaid, the package stays offered.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargePackageTest {

    @Test
    public void takingAPackageOrdersItsAmount() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User payer = server.store().addUser("payer", "secret", "Payer");
            MoneyApi money = MoneyApi.of(server.store());
            // Package id 3 is used again in offerPackage and packageState. 98 matches the "Pay
            // ¥98" button and the order amount checked at the end. The other numbers are not
            // checked here.
            money.addPackage(3, 98, 297, 150000, "First recharge gift", "Rose", 10);
            money.offerPackage(payer.userId, 3);

            MainActivity main = ProgramRun.startAs(server, "payer", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Wallet");
            click(ProgramRun.next(MyMoneyActivity.class).getWindow().getDecorView(), "Recharge");
            PaymentMethods pay = ProgramRun.next(PaymentMethods.class);
            // The count view turns visible only after the screen has loaded the offer, hence the
            // wait.
            assertTrue("the screen counts the offered package", ProgramRun.waitFor(() ->
                    pay.findViewById(R.id.package_count_text).getVisibility() == View.VISIBLE));
            click(pay.getWindow().getDecorView(), "Recharge gifts");
            ChargePackageGiftActivity packages = ProgramRun.next(ChargePackageGiftActivity.class);
            screen(packages.getWindow().getDecorView(), "packages");
            click(packages.getWindow().getDecorView(), packages.getString(R.string.receive));
            // Taking the package ends the chooser with a result.
            assertTrue(packages.isFinishing());
            // Hands the chooser's own start intent, result code and result intent to the payment
            // screen's result handling, because the test does not rely on them being delivered on
            // their own.
            shadowOf(pay).receiveResult(packages.getIntent(), shadowOf(packages).getResultCode(), shadowOf(packages).getResultIntent());
            // Gives the payment screen time to apply the chosen package before the buttons are
            // clicked.
            ProgramRun.idle(300);

            // The agreement is accepted first; the pay button's text carries the package amount.
            click(pay.getWindow().getDecorView(), "I agree");
            click(pay.getWindow().getDecorView(), "Pay ¥98");
            ProgramRun.next(AlipayActivity.class);
            // The order appears in the store after the request completes, hence the wait.
            assertTrue(ProgramRun.waitFor(() -> !money.ordersOf(payer.userId).isEmpty()));
            assertEquals("the order is of the package's amount", 98, money.ordersOf(payer.userId).get(0).rmb);
            // State 0 means the package was not received, because the order was never paid.
            assertEquals("unpaid, the package is not received", 0, money.packageState(payer.userId, 3));
        } finally {
            server.stop();
        }
    }
}
