package com.galmeto.meshow.fillmoney;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galmeto.fillmoney.AlipayActivity;
import com.galmeto.fillmoney.PayFailActivity;
import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.MyMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * From the wallet to the recharge screen, an amount is picked and paid with Alipay. The
 * charge server makes the order; the payment SDK does not pay it, so the balance stays as it was
 * and the pay-failed screen follows. Paying without accepting the agreement, or with WeChat Pay on a
 * device without WeChat, makes no order. Once the billing has paid the order, the payer draws a prize on the welfare
 * centre's Gold lottery.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /** Whether the view draws anything a quarter below its centre (the lucky draw wheel draws its sectors once built). */
    private static boolean drawnAt(View v) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() * 3 / 4) != 0;
    }

    @Test
    public void aRechargeMakesAnOrderAndAnUnpaidOneRaisesNoBalance() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User payer = server.store().addUser("payer", "secret", "Payer");
            MoneyApi money = MoneyApi.of(server.store());
            server.store().addBanner(19, "Welfare centre", "", "KKComp://meshow/goldTask", 0);
            MainActivity main = ProgramRun.startAs(server, "payer", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Wallet");
            MyMoneyActivity wallet = ProgramRun.next(MyMoneyActivity.class);
            ProgramRun.screen(wallet.getWindow().getDecorView(), "wallet");
            click(wallet.getWindow().getDecorView(), "Recharge");
            PaymentMethods pay = ProgramRun.next(PaymentMethods.class);
            View root = pay.getWindow().getDecorView();
            assertTrue("the amounts are shown", ProgramRun.waitFor(() -> ProgramRun.find(root, "¥30") != null));
            click(root, "¥30");
            ProgramRun.idle(300);
            screen(root, "recharge");

            click(root, "Pay ¥30");
            ProgramRun.idle(100);
            assertEquals("the agreement must be accepted first", pay.getString(R.string.pay_agreement_tip), ShadowToast.getTextOfLatestToast());
            click(root, "I agree");
            click(pay.getWindow().getDecorView(), "WeChat Pay");   // the WeChat app is not on this device
            click(root, "Pay ¥30");
            ProgramRun.idle(100);
            assertTrue("WeChat Pay asks to install WeChat", ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    pay.getString(R.string.kk_wechat_not_installed)) != null);
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pay.getString(R.string.kk_wechat_download)); // its one button
            assertEquals("the download page opens", android.content.Intent.ACTION_VIEW,
                    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
            assertTrue("neither try made an order", money.ordersOf(payer.userId).isEmpty());

            click(pay.getWindow().getDecorView(), "Alipay");
            click(root, "Pay ¥30");
            AlipayActivity alipay = ProgramRun.next(AlipayActivity.class);
            assertTrue("the charge server made the order", ProgramRun.waitFor(() -> !money.ordersOf(payer.userId).isEmpty()));
            List<MoneyApi.Order> orders = money.ordersOf(payer.userId);
            assertEquals(1, orders.size());
            assertEquals(30, orders.get(0).rmb);
            assertTrue("the payment SDK gives its answer", ProgramRun.waitFor(alipay::isFinishing));
            assertFalse("the stand-in never pays by itself", orders.get(0).paid);
            shadowOf(pay).receiveResult(alipay.getIntent(), shadowOf(alipay).getResultCode(), shadowOf(alipay).getResultIntent());
            PayFailActivity failed = ProgramRun.next(PayFailActivity.class);
            assertEquals(0, money.balance(payer.userId));
            assertEquals(0, CommonSetting.getInstance().getMoney());

            // the billing pays the order (its own call), so the payer has recharged: the welfare centre's
            // Gold lottery (a home banner opens the centre) gives one draw, whose prize the pan shows and pays
            assertTrue(money.pay(orders.get(0).orderId));
            click(failed.getWindow().getDecorView(), pay.getString(R.string.kk_pay_failed));
            ProgramRun.back(pay);
            ProgramRun.back(wallet);
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_live));
            assertTrue("the banner is shown", ProgramRun.waitFor(() -> main.findViewById(R.id.iv_home_bg) != null));
            ProgramRun.tap(main.findViewById(R.id.iv_home_bg));
            com.galmeto.meshow.welfare.WelfareActivity welfare = ProgramRun.next(com.galmeto.meshow.welfare.WelfareActivity.class);
            click(welfare.getWindow().getDecorView(), welfare.getString(R.string.welfare_roll));
            android.widget.PopupWindow[] pan = new android.widget.PopupWindow[1];
            assertTrue("the pan offers the draw", ProgramRun.waitFor(() -> (pan[0] = shadowOf(welfare.getApplication()).getLatestPopupWindow()) != null
                    && ProgramRun.find(pan[0].getContentView(), welfare.getString(R.string.lottery_start_draw), true) != null));
            View wheel = pan[0].getContentView().findViewById(R.id.wheel_view);
            assertTrue("the wheel shows its prizes (drawn once their pictures settle)", ProgramRun.waitFor(() -> wheel.getWidth() > 0 && drawnAt(wheel)));
            click(pan[0].getContentView(), welfare.getString(R.string.lottery_start_draw));
            assertTrue("the stand-in draws a prize", ProgramRun.waitFor(() -> money.lotteryDraws.containsKey(payer.userId)));
            Object[] prize = money.lotteryDraws.get(payer.userId);
            assertTrue("the wheel stops on the prize, which the pan shows", ProgramRun.waitFor(() -> ProgramRun.find(pan[0].getContentView(), (String) prize[1], true) != null
                    && ProgramRun.find(pan[0].getContentView(), welfare.getString(R.string.lottery_prize_tip_normal), true) != null));
            String seen = screen(pan[0].getContentView(), "lucky-draw-prize");
            assertTrue(seen, seen.contains("[" + welfare.getString(R.string.lottery_drawn) + "]"));
            assertEquals(orders.get(0).coins + (Long) prize[2], money.balance(payer.userId));
            // shut and opened again, the pan shows the draw used, and the draw among the latest winners
            ProgramRun.tap(pan[0].getContentView().findViewById(R.id.result_layout));
            ProgramRun.tap(pan[0].getContentView().findViewById(R.id.close_icon));
            click(welfare.getWindow().getDecorView(), welfare.getString(R.string.welfare_roll));
            String won = welfare.getString(R.string.lottery_winner_format, "Payer", prize[1]);
            assertTrue("the pan shows the draw", ProgramRun.waitFor(() -> (pan[0] = shadowOf(welfare.getApplication()).getLatestPopupWindow()) != null
                    && pan[0].isShowing() && ProgramRun.find(pan[0].getContentView(), won, true) != null
                    && ProgramRun.find(pan[0].getContentView(), welfare.getString(R.string.lottery_drawn), true) != null));
        } finally {
            server.stop();
        }
    }
}
