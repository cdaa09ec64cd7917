/*
 * Resets a user's password through the app's forgot-password flow, then logs in with the new one.
 * A local server is seeded with one user whose phone is registered. The app is then driven as a
 * guest from the Me tab to the account login and through the four forgot-password screens. Each
 * screen is taken with next(...) right after the click that opens it, so the steps must run in
 * this order. The server's store both supplies the SMS code and is where the new password is
 * checked.
 */
package com.galmeto.meshow.account.findpwd;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.IdentifyCodeUtil;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.account.StartKKLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * "forgot password" on the account login: the phone with the picture code (a wrong
 * picture code is refused first), the SMS code, the account of that phone, a new password twice;
 * then the account logs in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Test
    public void resetsAForgottenPasswordByPhoneAndLogsInWithIt() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            // The old password is never typed. fan.userId links the phone, the password check and
            // the final login check.
            Store.User fan = server.store().addUser("forgetful", "lost-one1", "Forgetful");
            AccountApi account = AccountApi.of(server.store());
            // The same number is typed on the first screen and used to read back the SMS code, so
            // all three must match.
            account.phones.put(fan.userId, "13255556666");
            MainActivity main = ProgramRun.startAsGuest();
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            click(main.getWindow().getDecorView(), main.getString(R.string.me_tv_login_register));
            UserLogin login = next(UserLogin.class);
            // The agreement box is ticked before the account login is chosen.
            ProgramRun.tap(login.findViewById(R.id.agree));
            click(login.getWindow().getDecorView(), "Account");
            StartKKLogin kk = next(StartKKLogin.class);
            click(kk.getWindow().getDecorView(), "Forgot password?");

            FindPwdPhoneOrIdActivity find = next(FindPwdPhoneOrIdActivity.class);
            EditInputLayout code = find.findViewById(R.id.kk_findpwd_code_edit);
            ((EditInputLayout) find.findViewById(R.id.kk_findpwd_phone_edit)).getEditext().setText("13255556666");
            // The typed code always differs from the current picture code, even ignoring case: a
            // current "zzzz" or "ZZZZ" gives "yyyy", and anything else gives "zzzz".
            code.getEditext().setText(IdentifyCodeUtil.getInstance().getCode().equalsIgnoreCase("zzzz") ? "yyyy" : "zzzz");
            click(find.getWindow().getDecorView(), "Next");
            // The wrong code must be refused with the image-code error toast, and the same screen
            // stays in use.
            assertEquals(find.getString(R.string.kk_find_pwd_phone_iamge_code_error_tip), ShadowToast.getTextOfLatestToast());
            // The code is read again at this point, so the typed value is whatever code is current
            // after the refusal.
            code.getEditext().setText(IdentifyCodeUtil.getInstance().getCode());
            click(find.getWindow().getDecorView(), "Next");

            FindPwdVerfiySmsActivity sms = next(FindPwdVerfiySmsActivity.class);
            // The SMS code reaches the store asynchronously, so the test waits until one is
            // recorded for the phone before typing it.
            assertTrue("an SMS code goes to the phone", waitFor(() -> account.smsCode("13255556666") != null));
            ((EditInputLayout) sms.findViewById(R.id.kk_findpwd_verfiy_sms_edit)).getEditext().setText(account.smsCode("13255556666"));
            click(sms.getWindow().getDecorView(), "Next");

            FindPwdAccountListActivity accounts = next(FindPwdAccountListActivity.class);
            android.widget.ListView rows = accounts.findViewById(R.id.kk_item_find_pwd_account_listview);
            // Exactly one row must be shown, and its left text must carry the display name
            // "Forgetful".
            assertTrue("the phone's account is offered", waitFor(() -> rows.isShown() && rows.getChildCount() == 1
                    && ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.kk_item_find_pwd_account_list_left_text)).getText().toString().contains("Forgetful")));
            screen(accounts.getWindow().getDecorView(), "find-password-accounts");
            // Tapping the only row opens the reset screen for that account.
            ProgramRun.tap(rows.getChildAt(0));

            FindPwdReSetPwdActivity reset = next(FindPwdReSetPwdActivity.class);
            ((EditInputLayout) reset.findViewById(R.id.kk_findpwd_reset_old_edit)).getEditext().setText("found-it2");
            ((EditInputLayout) reset.findViewById(R.id.kk_findpwd_reset_new_edit)).getEditext().setText("found-it2");
            click(reset.getWindow().getDecorView(), "Submit");
            // Both fields got the same value, so the stored password for fan's id must become
            // exactly that value.
            assertTrue("the new password is kept", waitFor(() -> "found-it2".equals(server.store().users.get(fan.userId).password)));
            // each screen of the flow passes the reset's result to the one that started it (the system does)
            android.app.Activity[] flow = {find, sms, accounts, reset};
            // The loop walks back from reset (i=3) to sms (i=1), handing each finished screen's
            // result code and intent to the screen before it. For example, i=3 passes reset's
            // result to accounts. It stops before find because find's caller, kk, is not in the
            // array.
            for (int i = flow.length - 1; i > 0; i--) {
                assertTrue(waitFor(flow[i]::isFinishing));
                shadowOf(flow[i - 1]).receiveResult(flow[i].getIntent(), shadowOf(flow[i]).getResultCode(), shadowOf(flow[i]).getResultIntent());
            }
            // find was only a receiver in the loop, so it is checked here. It must finish once
            // sms's result reaches it.
            assertTrue("the flow closes on the login screen", flow[0].isFinishing());

            ((EditText) kk.findViewById(R.id.edit_phone)).setText("forgetful");
            ((EditText) kk.findViewById(R.id.edit_verify_code)).setText("found-it2");
            // kk stayed open under the flow, so the account name and the new password are typed on
            // it.
            click(kk.getWindow().getDecorView(), "Log in");
            // Both conditions must hold: the current user is fan, and the session is not a
            // visitor's.
            assertTrue("the account logs in with it", waitFor(() -> CommonSetting.getInstance().getUserId() == fan.userId
                    && !CommonSetting.getInstance().isVisitor()));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
