package com.galmeto.meshow.main.kgold;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.friend.center.FriendCenterActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 72: the K-gold account shows the balance and, in its details, the earning under its day; a
 * verified user binds an Alipay account and withdraws part of it, which the payout records keep and
 * Details count under the day's Out.
 */
@RunWith(RobolectricTestRunner.class)
public class KGoldAccountTest {

    /** Starts the program as the user and opens the account through the friend centre, which a home banner links to. */
    static KGoldAccountActivity openAccount(StandInServer server, String username) throws InterruptedException {
        server.store().addBanner(19, "Friend centre", "", "KKComp://app/friendCenter", 0);
        MainActivity main = ProgramRun.startAs(server, username, "secret");
        assertTrue("the banner is shown", ProgramRun.waitFor(() -> main.findViewById(R.id.iv_home_bg) != null));
        ProgramRun.tap(main.findViewById(R.id.iv_home_bg));
        FriendCenterActivity center = ProgramRun.next(FriendCenterActivity.class);
        ProgramRun.click(center.getWindow().getDecorView(), "K-gold account");
        return ProgramRun.next(KGoldAccountActivity.class);
    }

    @Test
    public void aVerifiedUserBindsAlipayAndWithdraws() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User earner = server.store().addUser("earner", "secret", "Earner");
            MoneyApi money = MoneyApi.of(server.store());
            money.verify(earner.userId, "13800000000", "Li Lei");
            money.earnKGold(earner.userId, 300, "Friend");

            KGoldAccountActivity account = openAccount(server, "earner");
            View root = account.getWindow().getDecorView();
            assertTrue("the balance is shown", ProgramRun.waitFor(() -> ProgramRun.find(root, "300") != null));
            screen(root, "72-kgold-account");
            // Details: the earning stands under its day, whose header sums the day
            click(root, "Details");
            KGoldRecordActivity details = ProgramRun.next(KGoldRecordActivity.class);
            View day = details.getWindow().getDecorView();
            boolean shown = ProgramRun.waitFor(() -> ProgramRun.find(day, details.getString(R.string.kk_kgold_out_in, "300", "0"), true) != null);
            screen(day, "72-kgold-details");
            assertTrue("the day's row", shown);
            assertTrue(ProgramRun.find(day, new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date()), true) != null);
            assertTrue(ProgramRun.find(day, "+300", true) != null);
            ProgramRun.back(details);
            click(account.getWindow().getDecorView(), "Withdraw");
            BindAlipayActivity bind = ProgramRun.next(BindAlipayActivity.class);
            ((EditText) bind.findViewById(R.id.kk_bind_alipay_account)).setText("li.lei@example.com");
            click(bind.getWindow().getDecorView(), "Bind");
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bind.getString(R.string.kk_sure_correct));

            KGoldOutActivity out = ProgramRun.next(KGoldOutActivity.class);
            ProgramRun.waitFor(() -> out.findViewById(R.id.out_edit).isEnabled());
            ((EditText) out.findViewById(R.id.out_edit)).setText("100");
            screen(out.getWindow().getDecorView(), "72-kgold-out");
            ProgramRun.tap(out.findViewById(R.id.out_commit));
            KGoldOutResultActivity result = ProgramRun.next(KGoldOutResultActivity.class);
            assertEquals(200, money.kGold(earner.userId));
            assertEquals(1, money.kGoldOuts(earner.userId).size());
            assertEquals(100, money.kGoldOuts(earner.userId).get(0).get("amount").getAsLong());
            // back on the account, Details counts the payout under the day's Out
            click(result.getWindow().getDecorView(), "Done"); // the result page's confirm
            shadowOf(out).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), shadowOf(result).getResultIntent()); // as the system hands it back
            assertTrue("the withdrawal closes", ProgramRun.waitFor(out::isFinishing));
            click(root, "Details");
            KGoldRecordActivity after = ProgramRun.next(KGoldRecordActivity.class);
            View today = after.getWindow().getDecorView();
            boolean counted = ProgramRun.waitFor(() -> ProgramRun.find(today, after.getString(R.string.kk_kgold_out_in, "300", "100"), true) != null);
            screen(today, "72-kgold-details-after-payout");
            assertTrue("the day's Out has the payout", counted);
            assertTrue(ProgramRun.find(today, "-100", true) != null);
        } finally {
            server.stop();
        }
    }
}
