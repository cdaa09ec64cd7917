/*
 * Seeds a user with 300 K-gold, opens her account through the shared helper, taps Withdraw and
 * checks that the bind-and-verify dialog appears while her balance on the server stays at 300.
 */
package com.galmeto.meshow.main.kgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/** The K-gold account's check: a user without a bound phone and real-name pass is sent to them; nothing is paid out. */
@RunWith(RobolectricTestRunner.class)
public class KGoldRealNameCheckTest {

    @Test
    public void anUnverifiedUserIsSentToTheRealNameCheck() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User earner = server.store().addUser("earner", "secret", "Earner");
            MoneyApi.of(server.store()).earnKGold(earner.userId, 300, "Friend");
            // The helper adds the friend-centre banner and signs in as this user before opening
            // the account.
            KGoldAccountActivity account = KGoldAccountTest.openAccount(server, "earner");
            // Withdraw is tapped only once the balance has loaded.
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(account.getWindow().getDecorView(), "300") != null));
            ProgramRun.click(account.getWindow().getDecorView(), "Withdraw");
            // The latest dialog is the one that Withdraw has just opened.
            assertNotNull("the bind-and-verify dialog", ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    account.getString(R.string.kk_kgold_bind_cert_c)));
            // The unchanged balance shows that no payout happened before the phone and real-name
            // checks.
            assertEquals(300, MoneyApi.of(server.store()).kGold(earner.userId));
        } finally {
            server.stop();
        }
    }
}
