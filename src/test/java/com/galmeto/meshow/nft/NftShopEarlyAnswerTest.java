package com.galmeto.meshow.nft;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.MoneyApi;
import standin.server.StandInServer;

/**
 * The NFT shop asks for its list when it is created, before its pager has laid the page out (and
 * made the page's view that shows the list): an answer that comes back first must be shown too.
 */
@RunWith(RobolectricTestRunner.class)
public class NftShopEarlyAnswerTest {

    @Test
    public void theListShowsWhenItsAnswerComesBeforeThePageIsLaidOut() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            server.store().addUser("fan", "secret", "Fan");
            MoneyApi.of(server.store()).addNft("Golden Crane", 990, 100, "Crane Art Studio");
            ProgramRun.startAs(server, "fan", "secret");
            UrlChecker.INSTANCE.open("KKComp://meshow/nftshop");
            Intent[] open = new Intent[1];
            assertTrue(ProgramRun.waitFor(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
            ActivityController<MyNftActivity> shop = Robolectric.buildActivity(MyNftActivity.class, open[0]).create();
            Thread.sleep(1500); // the list's answer is back before the first layout
            shop.start().postCreate(null).resume().visible();
            View screen = shop.get().getWindow().getDecorView();
            assertTrue("the shop lists the NFT on sale", ProgramRun.waitFor(() -> ProgramRun.find(screen, "Golden Crane") != null));
        } finally {
            server.stop();
        }
    }
}
