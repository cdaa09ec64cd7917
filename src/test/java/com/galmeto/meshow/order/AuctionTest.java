package com.galmeto.meshow.order;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.order.CommodityManage.CommodityManageActivity;
import com.galmeto.meshow.order.ebusiness.SupplierEBusinessActivity;
import com.galmeto.meshow.order.ebusiness.SupplierShopActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.BroadcastApi;
import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A seller on the auction white list (22) has a product on auction; two buyers bid on it
 * in his live-buy room (Goods, its Auction tab, the auction's Bid now). From his goods he opens it
 * to sell: the auction's page (hand-written) shows its price, its least step and the time left, in
 * words, and a tap on its bids opens the auction's record: both bids, the newest first, with their
 * bidders and prices. Once the auction sold out, a later buyer opens the room's Goods:
 * its Auction tab shows its empty list and no loading spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {

    @Test
    public void aSellerOpensHisAuction() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "seller", "Tea Shop", "ann", "Ann", "Tea auction", 20); // his live-buy room
            Store.User seller = roomEntry.anchor;
            MoneyApi money = MoneyApi.of(server.store());
            money.setShopRole(seller.userId, 2);
            BroadcastApi.of(server.store()).allow(22, seller.userId); // the auction white list
            money.addAuction(seller.userId, "Old teapot", 5000, 500, 1);
            server.store().addUser("bob", "secret", "Bob");
            roomEntry.enter(1500);
            bid(roomEntry.screen, "50"); // Ann bids from his room's goods
            MainActivity main = roomEntry.main;
            ProgramRun.switchAccount(server, main, "bob", "secret"); // then Bob, on the same phone
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_live));
            assertTrue("the live room is listed", ProgramRun.waitFor(() -> ProgramRun.find(main.getWindow().getDecorView(), "Tea Shop", true) != null));
            ProgramRun.click(main.getWindow().getDecorView(), "Tea Shop");
            bid(ProgramRun.next(KKRoomActivity.class), "55");

            ProgramRun.switchAccount(server, main, "seller", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My orders");
            SupplierEBusinessActivity home = ProgramRun.next(SupplierEBusinessActivity.class);
            ProgramRun.click(home.getWindow().getDecorView(), "My shop");
            SupplierShopActivity shop = ProgramRun.next(SupplierShopActivity.class);
            View shopScreen = shop.getWindow().getDecorView();
            String manageWord = shop.getString(R.string.tool_commodity_manage);
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(shopScreen, manageWord, true) != null));
            ProgramRun.click(shopScreen, manageWord);

            CommodityManageActivity manage = ProgramRun.next(CommodityManageActivity.class);
            View manageScreen = manage.getWindow().getDecorView();
            ProgramRun.click(manageScreen, manage.getString(R.string.commodity_list_tab));
            ViewGroup pager = manage.findViewById(R.id.view_pager);
            View[] row = new View[1];
            assertTrue("his auction is among his goods to sell", ProgramRun.waitFor(() -> {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View page = pager.getChildAt(i);
                    if (ProgramRun.onItsPage(page) && (row[0] = ProgramRun.find(page, "Old teapot", true)) != null) return true;
                }
                return false;
            }));
            screen(manageScreen, "auction-goods");
            ProgramRun.tap(row[0]);

            AuctionDetailActivity detail = ProgramRun.next(AuctionDetailActivity.class);
            View detailScreen = detail.getWindow().getDecorView();
            assertTrue("the auction shows", ProgramRun.waitFor(() -> ProgramRun.find(detailScreen, "Old teapot", true) != null));
            String shown = screen(detailScreen, "auction-detail");
            assertTrue("it reads its price, its step and the time left, in words: " + shown, shown.contains("[Current price][60]")
                    && shown.contains("[Each bid adds at least ¥5]") && shown.contains("[Ends in]") && shown.contains("[Free delivery]"));
            for (String name : new String[] {"Text]", "Layout]", "View]", "Room Res", "Button]", "Format"}) {
                assertFalse("the auction's page shows no view's name: " + shown, shown.contains(name));
            }

            ProgramRun.click(detailScreen, "Bob"); // the latest bids, to see them all
            AuctionRecordActivity record = ProgramRun.next(AuctionRecordActivity.class);
            View recordScreen = record.getWindow().getDecorView();
            assertTrue("the bids are listed", ProgramRun.waitFor(() -> ProgramRun.find(recordScreen, "Ann", true) != null));
            String bids = screen(recordScreen, "auction-record");
            assertTrue("both bids, the newest first, with their prices: " + bids, bids.indexOf("[Bob]") < bids.indexOf("[Ann]")
                    && bids.contains("[60]") && bids.contains("[55]") && bids.contains("[Winning]") && bids.contains("[Outbid]") && !bids.contains("Name text") && !bids.contains("Price text"));

            // the teapot sells out (the stand-in's stock runs out): Carl, a later buyer, finds the room's Auction tab empty
            for (android.app.Activity a : new android.app.Activity[] {record, detail, manage, shop, home}) ProgramRun.back(a);
            money.auctions.values().forEach(a -> a.product.stock = 0);
            server.store().addUser("carl", "secret", "Carl");
            ProgramRun.switchAccount(server, main, "carl", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_live));
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(main.getWindow().getDecorView(), "Tea Shop", true) != null));
            ProgramRun.click(main.getWindow().getDecorView(), "Tea Shop");
            ProgramRun.tap(ProgramRun.next(KKRoomActivity.class).findViewById(R.id.roomResId350));
            String hint = main.getString(R.string.auction_hint);
            View[] hintShown = new View[1];
            assertTrue("the goods pop opens on its Auction tab", ProgramRun.waitFor(() -> {
                PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return pop != null && pop.isShowing() && (hintShown[0] = ProgramRun.find(pop.getContentView(), hint, true)) != null && ProgramRun.onItsPage(hintShown[0]);
            }));
            View tab = (View) hintShown[0].getParent(), spinner = tab.findViewById(R.id.roomResId340), list = tab.findViewById(R.id.goods_recycler_view);
            assertTrue("the empty Auction tab shows its empty list, its loading spinner gone", ProgramRun.waitFor(() -> !spinner.isShown() && list.isShown()));
            assertTrue("no auction is listed: " + screen(tab, "empty-auction-tab"), ProgramRun.find(tab, "Old teapot", true) == null);
        } finally {
            server.stop();
        }
    }

    /** In the room, taps Goods, the auction in its Auction tab, and Bid now on its page: the buyer leads; then leaves the room. */
    private static void bid(KKRoomActivity room, String price) throws Exception {
        ProgramRun.tap(room.findViewById(R.id.roomResId350));
        java.util.function.Supplier<View> row = () -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View r = pop != null && pop.isShowing() ? ProgramRun.find(pop.getContentView(), "Old teapot", true) : null;
            return r != null && ProgramRun.onItsPage(r) ? r : null;
        };
        assertTrue("the goods' Auction tab lists the auction", ProgramRun.waitFor(() -> row.get() != null));
        String goods = screen(row.get().getRootView(), "room-auction-goods");
        assertTrue("with its price: " + goods, goods.contains("[Auction]") && goods.contains("[Old teapot][" + price + "]"));
        // the page's timer and the pop's refresh may both ask for the first page: it is listed once
        assertTrue("the auction is listed once: " + goods, goods.indexOf("[Old teapot]") == goods.lastIndexOf("[Old teapot]"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // what the room started before
        // the list rebinds its rows each second (their countdown), which can swallow a tap: a person taps again
        for (int i = 0; i < 3 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) ProgramRun.tap(row.get());
        AuctionDetailActivity detail = ProgramRun.next(AuctionDetailActivity.class);
        View bidButton = detail.findViewById(R.id.bidButton);
        assertTrue("the buyer may bid", ProgramRun.waitFor(() -> bidButton.isShown() && bidButton.isEnabled()));
        ProgramRun.click(detail.getWindow().getDecorView(), detail.getString(R.string.bidNow));
        assertTrue("the bid leads", ProgramRun.waitFor(() -> ProgramRun.find(detail.getWindow().getDecorView(), detail.getString(R.string.bidAlreadyPlaced), true) != null));
        ProgramRun.back(detail);
        ProgramRun.back(room);
        assertTrue("the buyer leaves the room", ProgramRun.waitFor(room::isFinishing));
    }
}
