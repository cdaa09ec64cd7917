package com.galmeto.meshow.order;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.order.CommodityManage.CommodityManageActivity;
import com.galmeto.meshow.order.ebusiness.SupplierEBusinessActivity;
import com.galmeto.meshow.order.ebusiness.SupplierShopActivity;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Issue 67: a seller on the auction white list (22) has a product on auction; from his goods he
 * opens it from his goods to sell: the auction's page (hand-written) shows its price, its least step
 * and the time left, in words; two buyers bid on it, and a tap on its bids opens the auction's record: both bids,
 * the newest first, with their bidders and prices.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {

    @Test
    public void aSellerOpensHisAuction() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User seller = server.store().addUser("seller", "secret", "Tea Shop");
            MoneyApi money = MoneyApi.of(server.store());
            money.setShopRole(seller.userId, 2);
            MoneyApi.Auction auction = money.addAuction(seller.userId, "Old teapot", 5000, 500, 1);
            Store.User ann = server.store().addUser("ann", "secret", "Ann");
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            money.rest("/liveshop/userAuctionBidding", java.util.Map.of("auctionId", "" + auction.auctionId, "beforePrice", "5000", "markUp", "500"), ann); // their bids, from their phones
            money.rest("/liveshop/userAuctionBidding", java.util.Map.of("auctionId", "" + auction.auctionId, "beforePrice", "5500", "markUp", "500"), bob);

            MainActivity main = ProgramRun.startAs(server, "seller", "secret");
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
            screen(manageScreen, "67-auction-goods");
            ProgramRun.tap(row[0]);

            AuctionDetailActivity detail = ProgramRun.next(AuctionDetailActivity.class);
            View detailScreen = detail.getWindow().getDecorView();
            assertTrue("the auction shows", ProgramRun.waitFor(() -> ProgramRun.find(detailScreen, "Old teapot", true) != null));
            String shown = screen(detailScreen, "67-auction-detail");
            assertTrue("it reads its price, its step and the time left, in words: " + shown, shown.contains("[Current price][60]")
                    && shown.contains("[Each bid adds at least ¥5]") && shown.contains("[Ends in]") && shown.contains("[Free delivery]"));
            for (String name : new String[] {"Text]", "Layout]", "View]", "Room Res", "Button]", "Format"}) {
                assertFalse("the auction's page shows no view's name: " + shown, shown.contains(name));
            }

            ProgramRun.click(detailScreen, "Bob"); // the latest bids, to see them all
            AuctionRecordActivity record = ProgramRun.next(AuctionRecordActivity.class);
            View recordScreen = record.getWindow().getDecorView();
            assertTrue("the bids are listed", ProgramRun.waitFor(() -> ProgramRun.find(recordScreen, "Ann", true) != null));
            String bids = screen(recordScreen, "67-auction-record");
            assertTrue("both bids, the newest first, with their prices: " + bids, bids.indexOf("[Bob]") < bids.indexOf("[Ann]")
                    && bids.contains("[60]") && bids.contains("[55]") && bids.contains("[Winning]") && !bids.contains("Name text") && !bids.contains("Price text"));
        } finally {
            server.stop();
        }
    }
}
