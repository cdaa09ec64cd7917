package com.galmeto.meshow.main.kgold;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.friend.center.FriendCenterActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.retrievepw.VerifyCodeActivity;
import com.galmeto.meshow.zmcert.ApplyPersonalActivity;
import com.galmeto.meshow.zmcert.ZMCertStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountApi;
import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The K-gold account shows the balance and, in its details, the earning under its day;
 * Withdraw has the user bind a phone and pass the real-name check, then (not asking again) bind an
 * Alipay account and withdraw part of the balance, which the payout records keep and Details count
 * under the day's Out.
 */
@RunWith(RobolectricTestRunner.class)
public class KGoldAccountTest {

    /** Starts the program as the user and opens the account through the friend centre, which a home banner links to. */
    static KGoldAccountActivity openAccount(StandInServer server, String username) throws InterruptedException {
        server.store().addBanner(19, "Friend centre", "", "KKComp://app/friendCenter", 0);
        return openAccount(ProgramRun.startAs(server, username, "secret"));
    }

    /** Opens the account from the main screen's banner, through the friend centre. */
    static KGoldAccountActivity openAccount(MainActivity main) throws InterruptedException {
        assertTrue("the banner is shown", ProgramRun.waitFor(() -> main.findViewById(R.id.iv_home_bg) != null));
        ProgramRun.tap(main.findViewById(R.id.iv_home_bg));
        FriendCenterActivity center = ProgramRun.next(FriendCenterActivity.class);
        ProgramRun.click(center.getWindow().getDecorView(), "K-gold account");
        return ProgramRun.next(KGoldAccountActivity.class);
    }

    @Test
    public void bindsAPhonePassesTheRealNameCheckAndWithdraws() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User earner = server.store().addUser("earner", "secret", "Earner");
            AccountApi accounts = AccountApi.of(server.store());
            MoneyApi money = MoneyApi.of(server.store());
            money.earnKGold(earner.userId, 300, "Friend");

            KGoldAccountActivity account = openAccount(server, "earner");
            View root = account.getWindow().getDecorView();
            assertTrue("the balance is shown", ProgramRun.waitFor(() -> ProgramRun.find(root, "300") != null));
            screen(root, "kgold-account");
            // Details: the earning stands under its day, whose header sums the day
            click(root, "Details");
            KGoldRecordActivity details = ProgramRun.next(KGoldRecordActivity.class);
            View day = details.getWindow().getDecorView();
            boolean shown = ProgramRun.waitFor(() -> ProgramRun.find(day, details.getString(R.string.kk_kgold_out_in, "300", "0"), true) != null);
            screen(day, "kgold-details");
            assertTrue("the day's row", shown);
            assertTrue(ProgramRun.find(day, new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date()), true) != null);
            assertTrue(ProgramRun.find(day, "+300", true) != null);
            ProgramRun.back(details);

            // Withdraw: neither a bound phone nor a real-name pass yet; Apply binds the phone with its SMS code
            click(root, "Withdraw");
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), account.getString(R.string.kk_apply_personal_apply));
            ForgotPassWordActivity phone = ProgramRun.next(ForgotPassWordActivity.class);
            ((EditText) phone.findViewById(R.id.kk_user_forget_et)).setText("13800000000");
            click(phone.getWindow().getDecorView(), "Next");
            VerifyCodeActivity code = ProgramRun.next(VerifyCodeActivity.class);
            assertTrue("an SMS code goes to the phone", ProgramRun.waitFor(() -> accounts.smsCode("13800000000") != null));
            ((EditText) code.findViewById(R.id.edt_input)).setText(accounts.smsCode("13800000000"));
            click(code.getWindow().getDecorView(), "Submit");
            assertTrue("the phone is bound", ProgramRun.waitFor(() -> "13800000000".equals(accounts.phones.get(earner.userId))));
            // then the real-name page, its name and ID card sent to the provider
            ApplyPersonalActivity apply = ProgramRun.next(ApplyPersonalActivity.class);
            shadowOf(phone).receiveResult(code.getIntent(), shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
            assertTrue(ProgramRun.waitFor(phone::isFinishing));
            ((EditInputLayout) apply.findViewById(R.id.kk_apply_personal_name_edit)).getEditext().setText("LiLei");
            ((EditInputLayout) apply.findViewById(R.id.kk_apply_personal_num_edit)).getEditext().setText("11010519491231002X");
            ProgramRun.tap(apply.findViewById(R.id.kk_apply_personal_checkbox));
            click(apply.getWindow().getDecorView(), "Verify");
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), apply.getString(R.string.kk_agree));
            assertTrue("the application reached the server", ProgramRun.waitFor(() -> accounts.realNameApplicationsOf(earner.userId).size() == 1));
            String bizNo = accounts.realNameApplicationsOf(earner.userId).get(0);
            assertTrue(ProgramRun.waitFor(() -> bizNo.equals(CommonSetting.getInstance().getZmBizNo())));
            assertTrue(accounts.providerConfirms(bizNo));
            // back from the provider's page the main screen is created anew; it asks for the application's result
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ZMCertStateActivity passed = ProgramRun.next(ZMCertStateActivity.class);
            assertTrue("the real-name check is passed", ProgramRun.waitFor(() -> accounts.realNames.containsKey(earner.userId)));
            // the result page shows the pass in words, no generated name, and its Done closes it
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(passed.getWindow().getDecorView(), "Verification passed", true) != null));
            assertEquals("[Verification passed][Your real name is verified][Done]", screen(passed.getWindow().getDecorView(), "kgold-real-name-passed"));
            click(passed.getWindow().getDecorView(), "Done");
            assertTrue("Done closes the result page", passed.isFinishing());

            // the account again: Withdraw asks for neither and goes on to bind Alipay, in the verified name
            KGoldAccountActivity again = openAccount(main);
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(again.getWindow().getDecorView(), "300") != null));
            click(again.getWindow().getDecorView(), "Withdraw");
            BindAlipayActivity bind = ProgramRun.next(BindAlipayActivity.class);
            assertTrue("the bind page shows the verified name", ProgramRun.find(bind.getWindow().getDecorView(), "LiLei", true) != null);
            ((EditText) bind.findViewById(R.id.kk_bind_alipay_account)).setText("li.lei@example.com");
            click(bind.getWindow().getDecorView(), "Bind");
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bind.getString(R.string.kk_sure_correct));

            KGoldOutActivity out = ProgramRun.next(KGoldOutActivity.class);
            ProgramRun.waitFor(() -> out.findViewById(R.id.out_edit).isEnabled());
            ((EditText) out.findViewById(R.id.out_edit)).setText("100");
            screen(out.getWindow().getDecorView(), "kgold-out");
            ProgramRun.tap(out.findViewById(R.id.out_commit));
            KGoldOutResultActivity result = ProgramRun.next(KGoldOutResultActivity.class);
            assertEquals(200, money.kGold(earner.userId));
            assertEquals(1, money.kGoldOuts(earner.userId).size());
            assertEquals(100, money.kGoldOuts(earner.userId).get(0).get("amount").getAsLong());
            // back on the account, Details counts the payout under the day's Out
            click(result.getWindow().getDecorView(), "Done"); // the result page's confirm
            shadowOf(out).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), shadowOf(result).getResultIntent()); // as the system hands it back
            assertTrue("the withdrawal closes", ProgramRun.waitFor(out::isFinishing));
            click(again.getWindow().getDecorView(), "Details");
            KGoldRecordActivity after = ProgramRun.next(KGoldRecordActivity.class);
            View today = after.getWindow().getDecorView();
            boolean counted = ProgramRun.waitFor(() -> ProgramRun.find(today, after.getString(R.string.kk_kgold_out_in, "300", "100"), true) != null);
            screen(today, "kgold-details-after-payout");
            assertTrue("the day's Out has the payout", counted);
            assertTrue(ProgramRun.find(today, "-100", true) != null);
        } finally {
            server.stop();
        }
    }
}
