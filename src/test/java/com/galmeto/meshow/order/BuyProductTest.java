package com.galmeto.meshow.order;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galmeto.fillmoney.AlipayActivity;
import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.vert.LiveBuyShopTest;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 67: a buyer opens a seller's product from the goods shelf of the seller's live-buy room,
 * orders two with the default address and pays with Alipay: the order is made and the stock kept
 * for it; unpaid, the order waits for payment.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyProductTest {

    @Test
    public void aBuyerOrdersTwoOfAProductAndPaysWithAlipay() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry shop = new RoomEntry(server, "seller", "Tea Shop", "buyer", "Buyer", "Tea market", 20); // the seller's live-buy room
            Store.User seller = shop.anchor;
            Store.User buyer = shop.viewer;
            MoneyApi money = MoneyApi.of(server.store());
            MoneyApi.Product tea = money.addProduct(seller.userId, 7, "Green tea", 1990, 500, 5);
            money.addAddress(buyer.userId, "Li Lei", "13800000000", "Zhejiang", "Hangzhou", "Xihu", "1 Lake Road");

            shop.enter(1500);
            LiveBuyShopTest.openProduct(LiveBuyShopTest.openShelf(shop, 1), "Green tea"); // the room's goods shelf
            ProductDetailActivity detail = ProgramRun.next(ProductDetailActivity.class);
            assertTrue("the product is shown", ProgramRun.waitFor(() -> ProgramRun.find(detail.getWindow().getDecorView(), "Green tea") != null));
            screen(detail.getWindow().getDecorView(), "67-product-detail");
            ProgramRun.click(detail.getWindow().getDecorView(), "Buy now");
            View count = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            screen(count, "67-product-count");
            ProgramRun.click(count, "+");
            ProgramRun.click(count, "Confirm");

            OrderConfirmActivity confirm = ProgramRun.next(OrderConfirmActivity.class);
            assertTrue("the default address is filled in", ProgramRun.waitFor(() -> confirm.findViewById(R.id.submit_button).isEnabled()));
            screen(confirm.getWindow().getDecorView(), "67-order-confirm");
            ProgramRun.click(confirm.getWindow().getDecorView(), "Submit");
            OrderPayActivity pay = ProgramRun.next(OrderPayActivity.class);
            assertEquals(1, money.shopOrders.size());
            MoneyApi.ShopOrder order = money.shopOrders.get(0);
            assertEquals(buyer.userId, order.buyerId);
            assertEquals(2, order.count);
            assertEquals(2 * 1990 + 500, order.money);
            assertEquals("two are kept for the order", 3, tea.stock);

            screen(pay.getWindow().getDecorView(), "67-order-pay");
            ProgramRun.click(pay.getWindow().getDecorView(), "Alipay");
            ProgramRun.click(pay.getWindow().getDecorView(), "Pay");
            ProgramRun.next(AlipayActivity.class);
            assertTrue("the charge server made the payment order", ProgramRun.waitFor(() -> !money.ordersOf(buyer.userId).isEmpty()));
            assertEquals("shop:" + order.orderNo, money.ordersOf(buyer.userId).get(0).kind);
            ProgramRun.idle(1000);
            assertEquals("nothing paid it: the order waits for payment", 1, order.state);
        } finally {
            server.stop();
        }
    }
}
