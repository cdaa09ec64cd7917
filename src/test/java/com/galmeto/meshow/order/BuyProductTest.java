/*
 * Walks a shop order from the room's goods shelf through payment, cancellation and receipt,
 * against a local test server. The store is seeded first: a product, two addresses (the first is
 * the one filled in by default) and an earlier order already marked shipped. The UI is driven step
 * by step through the detail page, the count pop, the confirm page, the address book and the pay
 * page. Results are checked both on screen and on the server's own objects: tea.stock, order.state
 * and shipped.state change as the server handles each request. The activities are then backed out
 * newest first before My orders is opened.
 */
package com.galmeto.meshow.order;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.galmeto.fillmoney.AlipayActivity;
import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.order.address.AddressListActivity;
import com.galmeto.meshow.order.ebusiness.UserEBusinessActivity;
import com.galmeto.meshow.room.UI.vert.LiveBuyShopTest;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A buyer opens a seller's product from the goods shelf of the seller's live-buy room,
 * whose page, once loaded, offers Share; he orders two (the confirm page reads their goods ¥39.80), picks his other address instead of the default one and pays with Alipay: the order is made and the stock kept
 * for it; unpaid, the order waits for payment. Then, from Me › My orders' "To pay", the buyer
 * cancels it: its stock comes back, it leaves the unpaid tab and all orders show it cancelled; the
 * cancelled row's goods open its detail. The rows show only what their holders fill: the unpaid row
 * no footer's ¥0.00, and the logistics label only the buyer's earlier, shipped order; their status,
 * pay label and button read words. The buyer confirms the shipped order's receipt: the dialog asks in
 * words, the server holds the order received and its row reads Received.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyProductTest {

    @Test
    public void aBuyerOrdersTwoOfAProductPaysWithAlipayAndCancelsTheUnpaidOrder() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry shop = new RoomEntry(server, "seller", "Tea Shop", "buyer", "Buyer", "Tea market", 20); // the seller's live-buy room
            Store.User seller = shop.anchor;
            Store.User buyer = shop.viewer;
            MoneyApi money = MoneyApi.of(server.store());
            // The product starts with 5 in stock at a unit price of 1990 fen. The 500 is added
            // once to the order's money, as the later check 2 * 1990 + 500 = 4480 shows.
            MoneyApi.Product tea = money.addProduct(seller.userId, 7, "Green tea", 1990, 500, 5);
            money.addAddress(buyer.userId, "Li Lei", "13800000000", "Zhejiang", "Hangzhou", "Xihu", "1 Lake Road");
            long other = money.addAddress(buyer.userId, "Han Meimei", "13900000000", "Zhejiang", "Hangzhou", "Xihu", "5 Tea Lane");
            // Added before the new order, so this one sits at index 0 of shopOrders and the new
            // one at index 1. Its courier and waybill are what give its row a logistics label
            // later.
            MoneyApi.ShopOrder shipped = money.addShopOrder(buyer.userId, money.addProduct(seller.userId, 8, "Black tea", 2990, 500, 5), 1);
            shipped.state = 3; // the buyer's earlier order, paid and shipped by the seller
            shipped.courier = "SF Express";
            shipped.waybill = "SF1002003004";

            shop.enter(1500);
            LiveBuyShopTest.openProduct(LiveBuyShopTest.openShelf(shop, 1), "Green tea"); // the room's goods shelf
            ProductDetailActivity detail = ProgramRun.next(ProductDetailActivity.class);
            assertTrue("the product is shown", ProgramRun.waitFor(() -> ProgramRun.find(detail.getWindow().getDecorView(), "Green tea") != null));
            String detailShown = screen(detail.getWindow().getDecorView(), "product-detail");
            // Each forbidden text reads like a view's name; finding one would mean the page shows
            // such a name instead of the product's content.
            assertTrue("the product page shows no view's name: " + detailShown, !detailShown.contains("Supplier") && !detailShown.contains("Coupon text") && !detailShown.contains("Contact layout") && !detailShown.contains("Detail desc text"));
            assertTrue("the loaded product offers its Share", ProgramRun.find(detail.getWindow().getDecorView(), "Share", true) != null);
            ProgramRun.click(detail.getWindow().getDecorView(), "Share");
            android.widget.PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue("Share offers WeChat friends", share != null && ProgramRun.find(share.getContentView(), "WeChat friends", true) != null);
            // Back goes to the share pop's root view. The wait for it to close comes before Buy
            // now, because that click is aimed at the detail window.
            ProgramRun.back(share.getContentView().getRootView());
            assertTrue("back closes the share choices", ProgramRun.waitFor(() -> !share.isShowing()));
            ProgramRun.click(detail.getWindow().getDecorView(), "Buy now");
            // The latest popup is the count picker that Buy now opened. The single + must bring
            // the count to 2, as the order check below requires.
            View count = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            screen(count, "product-count");
            ProgramRun.click(count, "+");
            ProgramRun.click(count, "Confirm");

            OrderConfirmActivity confirm = ProgramRun.next(OrderConfirmActivity.class);
            // The submit button turning enabled is taken as the sign that the default address has
            // loaded.
            assertTrue("the default address is filled in", ProgramRun.waitFor(() -> confirm.findViewById(R.id.submit_button).isEnabled()));
            // The goods amount is 2 × 1990 = 3980 fen, shown as ¥39.80; the 500 is not part of it.
            assertTrue("the goods amount reads ¥39.80", ProgramRun.find(confirm.getWindow().getDecorView(), "¥39.80", true) != null);
            String confirmShown = screen(confirm.getWindow().getDecorView(), "order-confirm");
            assertTrue("the order shows its address and no view's name: " + confirmShown, confirmShown.contains("[Li Lei]") && !confirmShown.contains("Address layout") && !confirmShown.contains("Order amount") && !confirmShown.contains("Pick up view"));
            // Clicking the shown name of the default address opens the address book.
            ProgramRun.click(confirm.getWindow().getDecorView(), "Li Lei"); // the address: he picks his other one
            AddressListActivity book = ProgramRun.next(AddressListActivity.class);
            assertTrue("his addresses are listed", ProgramRun.waitFor(() -> ProgramRun.find(book.getWindow().getDecorView(), "Han Meimei", true) != null));
            ProgramRun.click(book.getWindow().getDecorView(), "Han Meimei");
            assertTrue(ProgramRun.waitFor(book::isFinishing));
            // The book's result code and result intent are handed to the confirm page's result
            // handling, keyed by the intent the book was started with. The next check then waits
            // for the picked address to appear there.
            shadowOf(confirm).receiveResult(book.getIntent(), shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
            assertTrue("the order goes to it", ProgramRun.waitFor(() -> ProgramRun.find(confirm.getWindow().getDecorView(), "Han Meimei", true) != null));
            ProgramRun.click(confirm.getWindow().getDecorView(), "Submit");
            OrderPayActivity pay = ProgramRun.next(OrderPayActivity.class);
            // Submitting makes the order on the server before the pay page opens. The count of 2
            // includes the shipped order.
            assertEquals("the order is made beside the shipped one", 2, money.shopOrders.size());
            MoneyApi.ShopOrder order = money.shopOrders.get(1);
            assertEquals(buyer.userId, order.buyerId);
            assertEquals(2, order.count);
            assertEquals(2 * 1990 + 500, order.money);
            assertEquals("to the address he picked", other, order.addressId);
            // Stock drops from 5 to 3 when the order is made, before any payment.
            assertEquals("two are kept for the order", 3, tea.stock);

            screen(pay.getWindow().getDecorView(), "order-pay");
            ProgramRun.click(pay.getWindow().getDecorView(), "Alipay");
            ProgramRun.click(pay.getWindow().getDecorView(), "Pay");
            AlipayActivity alipay = ProgramRun.next(AlipayActivity.class);
            assertTrue("the charge server made the payment order", ProgramRun.waitFor(() -> !money.ordersOf(buyer.userId).isEmpty()));
            // The payment order's kind links it to the shop order by "shop:" plus the order
            // number.
            assertEquals("shop:" + order.orderNo, money.ordersOf(buyer.userId).get(0).kind);
            ProgramRun.idle(1000);
            // After a second of idling, state 1 shows that nothing marked the order paid.
            assertEquals("nothing paid it: the order waits for payment", 1, order.state);

            // the buyer leaves the payment and the room, finds the order in Me › My orders and cancels it
            for (Activity a : new Activity[]{alipay, pay, confirm, detail, shop.screen}) {
                // An activity that is already finishing on its own is not sent back a second time.
                if (!a.isFinishing()) ProgramRun.back(a);
                if (a == pay) { // the pay page asks first (a late dialog of the payment may come after its ask)
                    View[] ask = new View[1];
                    // Searches every shown dialog for the one offering Leave and keeps its view
                    // for the click, so a dialog shown later cannot take its place.
                    assertTrue("the pay page asks", ProgramRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && ProgramRun.find(ask[0] = d.getWindow().getDecorView(), "Leave", true) != null)));
                    ProgramRun.click(ask[0], "Leave");
                }
                // Each activity must finish before the next one is backed out.
                assertTrue(a.getClass().getSimpleName() + " closes", ProgramRun.waitFor(a::isFinishing));
            }
            View home = shop.main.getWindow().getDecorView();
            ProgramRun.click(home, shop.main.getString(R.string.kk_navigation_tab_me));
            // Lets the Me tab settle before My orders is looked for.
            ProgramRun.idle(500);
            ProgramRun.click(home, "My orders");
            View business = ProgramRun.next(UserEBusinessActivity.class).getWindow().getDecorView();
            screen(business, "my-orders-entries");
            ProgramRun.click(business, "To pay");
            MyOrderActivity orders = ProgramRun.next(MyOrderActivity.class);
            View list = orders.getWindow().getDecorView();
            assertTrue("the unpaid order is listed", ProgramRun.waitFor(() -> ProgramRun.find(list, "Green tea", true) != null));
            screen(list, "my-orders-to-pay");
            // rowOf narrows the checks below to this order's row, so texts in other rows cannot
            // satisfy them.
            View row = rowOf(list, "Green tea");
            // The amount to pay is 4480 fen, the goods plus the 500, shown as ¥44.80.
            assertTrue("the unpaid row shows what is to pay", ProgramRun.find(row, "¥44.80", true) != null);
            assertNull("and no total or commission of the footer", ProgramRun.find(row, "¥0.00", true));
            assertNull("nor the logistics label", ProgramRun.find(row, "Logistics", true));
            for (String word : new String[]{"Waiting for payment", "To pay", "Pay now"}) // its status, pay label and Pay button read words
                assertTrue("the unpaid row reads " + word, ProgramRun.find(row, word, true) != null);
            ProgramRun.click(row, "Cancel order"); // the unpaid row's cancel
            // Cancelling asks in a dialog; OK confirms it.
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
            // State 7 is the server's cancelled state.
            assertTrue("the order is cancelled", ProgramRun.waitFor(() -> order.state == 7));
            // The two units kept for the order come back: 3 + 2 = 5.
            assertEquals("its two are back in stock", 5, tea.stock);
            assertTrue("it leaves the unpaid tab", ProgramRun.waitFor(() -> ProgramRun.find(list, "Green tea", true) == null));
            // The All orders tab is on the same activity, so list still holds the right view.
            ProgramRun.click(list, "All orders");
            assertTrue("all orders show it cancelled", ProgramRun.waitFor(() -> {
                View state = ProgramRun.find(list, "Cancelled", true);
                // A found text is not enough on its own; it must also pass onItsPage.
                return state != null && ProgramRun.onItsPage(state);
            }));
            assertTrue("all orders list the shipped one", ProgramRun.waitFor(() -> ProgramRun.find(list, "Black tea", true) != null));
            assertNull("the cancelled row shows no logistics label", ProgramRun.find(rowOf(list, "Green tea"), "Logistics", true));
            // The shipped order is the only one of the two whose row is expected to carry the
            // label.
            View logistics = ProgramRun.find(rowOf(list, "Black tea"), "Logistics", true);
            assertTrue("the shipped row shows it", logistics != null);
            assertTrue("the cancelled row's amount reads unpaid", ProgramRun.find(rowOf(list, "Green tea"), "Unpaid", true) != null);
            for (String word : new String[]{"Shipped", "Paid", "Confirm receipt"})
                assertTrue("the shipped row reads " + word, ProgramRun.find(rowOf(list, "Black tea"), word, true) != null);
            // reveal brings the label into view before the screen is recorded.
            ProgramRun.reveal(logistics);
            screen(list, "my-orders-all");
            ProgramRun.click(rowOf(list, "Black tea"), "Confirm receipt"); // the buyer has the shipped tea
            View[] ask = new View[1];
            // As with Leave, every shown dialog is searched, and ask keeps the one that asks in
            // words.
            assertTrue("the receipt is asked in words", ProgramRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                    && ProgramRun.find(ask[0] = d.getWindow().getDecorView(), "Confirm that you received the goods?", true) != null)));
            assertTrue("with its Cancel", ProgramRun.find(ask[0], "Cancel", true) != null);
            screen(ask[0], "confirm-receipt");
            ProgramRun.click(ask[0], "Confirm");
            // On the server, the shipped order moves from state 3 to 4.
            assertTrue("the server holds the order received", ProgramRun.waitFor(() -> shipped.state == 4));
            // The row is looked up again on each check, so the row that is finally tested is the
            // one shown after the list refreshes.
            assertTrue("the row reads received", ProgramRun.waitFor(() -> "Receipt confirmed".equals(ShadowToast.getTextOfLatestToast())
                    && ProgramRun.find(list, "Black tea", true) != null && ProgramRun.find(rowOf(list, "Black tea"), "Received", true) != null));
            assertNull("and offers no Confirm receipt", ProgramRun.find(rowOf(list, "Black tea"), "Confirm receipt", true));
            screen(list, "my-orders-received");
            // Clicking the goods name of the cancelled row opens its detail.
            ProgramRun.click(list, "Green tea"); // the cancelled row's goods open its detail
            View shown = ProgramRun.next(OrderDetailActivity.class).getWindow().getDecorView();
            assertTrue("the detail shows the order", ProgramRun.waitFor(() -> ProgramRun.find(shown, "Green tea", true) != null));
            // The cancelled order, state 7, reads Closed on its detail, along with its order
            // number.
            assertTrue("it reads closed, with its number", ProgramRun.find(shown, "Closed", true) != null && ProgramRun.find(shown, "Order no.: " + order.orderNo, true) != null);
            screen(shown, "order-detail");
        } finally {
            // Stopped in finally, so a failed assertion still shuts the server down.
            server.stop();
        }
    }

    /** The shown order row whose goods read the name. */
    private static View rowOf(View list, String name) {
        View row = ProgramRun.find(list, name, true);
        while (row.findViewById(R.id.o8o0O) == null) row = (View) row.getParent();
        return row;
    }
}
