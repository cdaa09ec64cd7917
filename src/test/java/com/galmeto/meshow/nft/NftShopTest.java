package com.galmeto.meshow.nft;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.nft.nftdetail.NftDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.MoneyApi;
import standin.server.StandInServer;

/**
 * Job 69: the /nftshop route opens the NFT shop, which lists the collectibles on sale; picking one
 * opens its details (the details screen itself is started but not created here: its layout lacks
 * the views of KkNotPurchasedViewBinding until the lead regenerates it).
 */
@RunWith(RobolectricTestRunner.class)
public class NftShopTest {

    @Test
    public void theShopListsTheNftsOnSaleAndOpensOnesDetails() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            server.store().addUser("fan", "secret", "Fan");
            MoneyApi money = MoneyApi.of(server.store());
            String id = money.addNft("Golden Crane", 990, 100);

            MainActivity main = ProgramRun.startAs(server, "fan", "secret");
            UIRouter.getInstance().openUri(main, "KKComp://meshow/nftshop", null);
            MyNftActivity shop = ProgramRun.next(MyNftActivity.class);
            boolean listed = false;
            for (int i = 0; i < 30 && !listed; i++) { // the list comes from the stand-in on another thread
                ProgramRun.idle(500);
                listed = ProgramRun.find(shop.getWindow().getDecorView(), "Golden Crane") != null;
            }
            assertTrue("the NFT on sale is listed", screen(shop.getWindow().getDecorView(), "69-nft-shop").contains("[Golden Crane]"));

            ProgramRun.click(shop.getWindow().getDecorView(), "Golden Crane");
            Intent opened = shadowOf(shop).getNextStartedActivity();
            assertEquals("its details open", NftDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(id, opened.getStringExtra("publishNftId"));
        } finally {
            server.stop();
        }
    }
}
