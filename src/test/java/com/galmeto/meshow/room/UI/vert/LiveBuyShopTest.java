package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.order.OrderConfirmActivity;
import com.galmeto.meshow.order.OrderPayActivity;
import com.galmeto.meshow.order.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A viewer enters a live-buy room (source 20) from the live tab, taps the room's goods
 * entry: the goods pop's shelf lists the anchor's goods on sale on its first opening (before it, his
 * "I want to buy" sends his word to the room and dims for a while: he has bought nothing from her). A sold-out
 * one opens with buying refused; the other is ordered from its page, and the stand-in keeps the
 * order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBuyShopTest {

    @Test
    public void aViewerOrdersFromTheAnchorsShelf() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Viewer", "Tea market", 20);
            Store.User anchor = roomEntry.anchor;
            Store.User viewer = roomEntry.viewer;
            MoneyApi money = MoneyApi.of(server.store());
            MoneyApi.Product tea = money.addProduct(anchor.userId, 7, "Green tea", 1990, 500, 5);
            money.addProduct(anchor.userId, 7, "Black tea", 2990, 500, 0);
            money.addAddress(viewer.userId, "Li Lei", "13800000000", "Zhejiang", "Hangzhou", "Xihu", "1 Lake Road");

            roomEntry.enter(1500);
            assertTrue("the live-buy room is shown", roomEntry.fragment() instanceof LiveBuyFragment);
            // "I want to buy" (the anchor is on no white list): he has bought nothing from her, so his word goes to the room
            View want = roomEntry.fragment().getView().findViewById(com.galmeto.meshow.room.R.id.i_want_buy_icon);
            assertTrue("I want to buy shows", ProgramRun.waitFor(want::isShown));
            ProgramRun.tap(want);
            assertTrue("his word reaches the room", ProgramRun.waitFor(() -> roomEntry.room.messages.stream()
                    .anyMatch(m -> m.get("sUserId").getAsLong() == viewer.userId)));
            // the screen's difference: a first buyer's tap dims the button for a minute (IWantBuyManager.startBuyCooldown); one who bought changes nothing (onAlreadyBought is empty)
            assertEquals("and the button dims for a while", com.galmeto.meshow.room.R.drawable.i_want_buy_disabled,
                    shadowOf(((android.widget.ImageView) want).getDrawable()).getCreatedFromResId());
            RecyclerView shelf = openShelf(roomEntry, 2);
            ProgramRun.screen(shelf.getRootView(), "goods-shelf");

            openProduct(shelf, "Black tea");
            ProductDetailActivity soldOut = ProgramRun.next(ProductDetailActivity.class);
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(soldOut.getWindow().getDecorView(), "Black tea") != null));
            assertFalse("a sold-out product cannot be bought", soldOut.findViewById(R.id.buy_button).isEnabled());
            ProgramRun.back(soldOut);

            openProduct(shelf, "Green tea");
            ProductDetailActivity detail = ProgramRun.next(ProductDetailActivity.class);
            assertTrue(ProgramRun.waitFor(() -> detail.findViewById(R.id.buy_button).isEnabled()));
            ProgramRun.click(detail.getWindow().getDecorView(), "Buy now");
            ProgramRun.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Confirm");
            OrderConfirmActivity confirm = ProgramRun.next(OrderConfirmActivity.class);
            assertTrue(ProgramRun.waitFor(() -> confirm.findViewById(R.id.submit_button).isEnabled()));
            ProgramRun.click(confirm.getWindow().getDecorView(), "Submit");
            ProgramRun.next(OrderPayActivity.class);
            assertEquals("only the one in stock is ordered", 1, money.shopOrders.size());
            MoneyApi.ShopOrder order = money.shopOrders.get(0);
            assertEquals(viewer.userId, order.buyerId);
            assertEquals(tea, order.product);
            assertEquals("the order waits for payment", 1, order.state);
        } finally {
            server.stop();
        }
    }

    private static PopupWindow latestPop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the live-buy room's goods entry (its bottom line's "Goods"); returns the goods pop's shelf once it lists the goods (no error toast shown). */
    public static RecyclerView openShelf(RoomEntry roomEntry, int goods) throws InterruptedException {
        ProgramRun.tap(roomEntry.fragment().getView().findViewById(com.galmeto.meshow.room.R.id.roomResId350));
        assertTrue("the goods pop opens", ProgramRun.waitFor(() -> latestPop() != null && latestPop().isShowing()
                && latestPop().getContentView().findViewById(R.id.commodity_list) != null));
        RecyclerView shelf = latestPop().getContentView().findViewById(R.id.commodity_list);
        assertTrue("the shelf lists the anchor's goods on its first opening",
                ProgramRun.waitFor(() -> shelf.isShown() && shelf.getAdapter().getItemCount() > goods));
        assertEquals("the room and its goods show no error toast: " + ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
        return shelf;
    }

    /** Drags the shelf (up, then down) until the product's row shows and taps the row's "Buy now". */
    public static void openProduct(RecyclerView shelf, String name) throws InterruptedException {
        for (int dir : new int[]{-1, 1}) {
            for (int i = 0; i < 10; i++) {
                for (int c = 0; c < shelf.getChildCount(); c++) {
                    if (ProgramRun.find(shelf.getChildAt(c), name, true) != null) {
                        ProgramRun.click(shelf.getChildAt(c), "Buy now");
                        return;
                    }
                }
                if (!shelf.canScrollVertically(-dir)) break;
                ProgramRun.drag(shelf, dir * shelf.getHeight() * 0.6f);
            }
        }
        throw new AssertionError("the shelf shows no row of " + name);
    }
}
