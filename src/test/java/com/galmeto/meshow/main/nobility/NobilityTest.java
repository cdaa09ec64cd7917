package com.galmeto.meshow.main.nobility;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.widget.ActionWebview;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.MyMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Nobility: from the Me tab and from her wallet a user opens her nobility, sees its name, the days left and
 * its authorities, and goes on to renew it in the mall; nothing is paid, so it stays as it was. Her tap on
 * "Nobility shop" then opens the shop, and she stays logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class NobilityTest {

    @Test
    public void aUserSeesHerNobilityAndGoesOnToRenewIt() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            ProfileApi.Nobility earl = ProfileApi.of(server.store()).giveNobility(amy.userId, 3, "Earl", 10);
            earl.powers.add(new String[]{"Entry banner", "Your entry is announced"});
            earl.powers.add(new String[]{"Purple name", "Your name shows in purple"});
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            // the Me tab's Nobility row opens her nobility, and she stays logged in
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.my_nobility_layout));
            assertFalse("Amy is still logged in", CommonSetting.getInstance().isVisitor());
            NobilityActivity fromMe = next(NobilityActivity.class);
            assertTrue("her nobility is shown", waitFor(() -> ProgramRun.find(fromMe.getWindow().getDecorView(), "Earl") != null));
            ProgramRun.back(fromMe);
            ProgramRun.click(main.getWindow().getDecorView(), "Wallet");
            MyMoneyActivity wallet = next(MyMoneyActivity.class);
            ProgramRun.click(wallet.getWindow().getDecorView(), "Nobility");
            NobilityActivity page = next(NobilityActivity.class);
            View root = page.getWindow().getDecorView();
            assertTrue("the nobility is shown", waitFor(() -> ProgramRun.find(root, "Earl") != null));
            ProgramRun.idle(500);
            String text = ProgramRun.screen(root, "nobility");
            assertTrue(text, text.contains("[Entry banner]") && text.contains("[Purple name]"));
            assertTrue("the days left: " + text, text.contains(page.getString(R.string.kk_nobility_left_time, 10L)));

            ProgramRun.click(page.getWindow().getDecorView(), "Renew");
            Intent mall = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(ActionWebview.class.getName(), mall.getComponent().getClassName());
            assertEquals(MeshowServerConfig.KK_SHOP_NOBILITY.getUrl() + "?nobilityId=3", mall.getStringExtra(ActionWebview.WEB_URL));
            assertFalse("nothing is paid, so the page stays", page.isFinishing());

            // the wallet opened the page without a room: its "Nobility shop" goes on to the shop, which shows her
            // nobility, and she stays logged in
            ProgramRun.click(root, page.getString(R.string.nobility_shop));
            assertTrue("Amy is still logged in", !CommonSetting.getInstance().isVisitor()
                    && amy.token != null && amy.token.equals(CommonSetting.getInstance().getToken()));
            NobilityActivity shop = next(NobilityActivity.class);
            View shopRoot = shop.getWindow().getDecorView();
            assertTrue("the shop shows her nobility", waitFor(() -> ProgramRun.find(shopRoot, "Earl", true) != null));
            assertTrue("and her name", ProgramRun.find(shopRoot, "Amy", true) != null);
        } finally {
            server.stop();
        }
    }
}
