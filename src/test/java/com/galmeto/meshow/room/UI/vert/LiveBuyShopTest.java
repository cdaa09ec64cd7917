package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.order.OrderConfirmActivity;
import com.galmeto.meshow.order.OrderPayActivity;
import com.galmeto.meshow.order.ProductDetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 41: a viewer enters a live-buy room (source 20) from the live tab, opens the room's goods
 * pop: its shelf lists the anchor's goods on sale. A sold-out one opens with buying refused; the
 * other is ordered from its page, and the stand-in keeps the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
            Object fragment = roomEntry.fragment();
            assertTrue("the live-buy room is shown", fragment instanceof LiveBuyFragment);

            // the bottom line's goods entry (onBottomLineClose -> onPauseLive -> BringGoodsManager)
            ((LiveBuyFragment) fragment).getView().findViewById(com.galmeto.meshow.room.R.id.roomResId350).performClick();
            assertTrue("the goods pop opens", ProgramRun.waitFor(() -> latestPop() != null && latestPop().isShowing()));
            View pop = latestPop().getContentView();
            // its first load can land before the list's view exists (CommodityListPage drops it): pull to refresh
            assertTrue(ProgramRun.waitFor(() -> pop.findViewById(R.id.commodity_refresh_layout) != null));
            pullToRefresh(pop.findViewById(R.id.commodity_refresh_layout));
            RecyclerView shelf = pop.findViewById(R.id.commodity_list);
            assertTrue("the shelf lists the anchor's goods", ProgramRun.waitFor(() -> shelf.getAdapter().getItemCount() > 2)
                    && shelfRow(shelf, "Green tea") != null && shelfRow(shelf, "Black tea") != null);
            ProgramRun.screen(pop, "41-goods-shelf");

            ProgramRun.click(shelfRow(shelf, "Black tea"), "〇〇08");
            ProductDetailActivity soldOut = ProgramRun.next(ProductDetailActivity.class);
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(soldOut.getWindow().getDecorView(), "Black tea") != null));
            assertFalse("a sold-out product cannot be bought", soldOut.findViewById(R.id.buy_button).isEnabled());
            soldOut.finish();

            ProgramRun.click(shelfRow(shelf, "Green tea"), "〇〇08");
            ProductDetailActivity detail = ProgramRun.next(ProductDetailActivity.class);
            assertTrue(ProgramRun.waitFor(() -> detail.findViewById(R.id.buy_button).isEnabled()));
            ProgramRun.click(detail.getWindow().getDecorView(), "Buy now");
            ProgramRun.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Product count confirm");
            OrderConfirmActivity confirm = ProgramRun.next(OrderConfirmActivity.class);
            assertTrue(ProgramRun.waitFor(() -> confirm.findViewById(R.id.submit_button).isEnabled()));
            ProgramRun.click(confirm.getWindow().getDecorView(), "Submit button");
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

    /**
     * A finger pulls the list down from its top. The spinner's animation tells the refresh listener as it ends: the
     * screen's frames (real view animations, drawn with the clock's time) run it.
     */
    private static void pullToRefresh(View layout) throws InterruptedException {
        ShadowView.setUseRealViewAnimations(true);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, from = 10, to = from + 600;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int s = 1; s <= 10; s++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * s / 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, to, 0));
        for (int i = 0; i < 20; i++) {
            ProgramRun.idle(50);
            InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
        }
        ShadowView.setUseRealViewAnimations(false);
    }

    /** The shelf's row that shows the product's name, scrolled into view (a row fills the list here). */
    private static View shelfRow(RecyclerView shelf, String name) throws InterruptedException {
        for (int i = 0; i < shelf.getAdapter().getItemCount(); i++) {
            shelf.scrollToPosition(i);
            ProgramRun.idle(200);
            RecyclerView.ViewHolder row = shelf.findViewHolderForAdapterPosition(i);
            if (row != null && ProgramRun.find(row.itemView, name) != null) return row.itemView;
        }
        return null;
    }
}
