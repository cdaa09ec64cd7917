/*
 * Drives the account security pages with one signed-in user, checking each effect on the server
 * side through AccountApi and the store as well as on screen. The user binds a phone, moves the
 * binding to a second number, switches off login protection and drops the listed device, then
 * changes the password. Each SMS code is read back from the server for its number once it exists,
 * never typed from a guess. Each activity is taken with next in the order the taps open it.
 * Results of finished verification pages are passed down by hand so the pages beneath them close
 * as well.
 */
package com.galmeto.meshow.main.more;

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
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.retrievepw.VerifyCodeActivity;
import com.galmeto.meshow.retrievepw.VerifyPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AccountApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * From Settings -> account security a user binds a phone with its SMS code (its Phone row
 * then shows it, masked), changes the number (the old phone's code, then the new phone's; the phone
 * page then shows the new one), sees its device under login protection, turns that off and forgets the device, then changes the password (old one, new one twice): the program logs
 * out and account security closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    @Test
    public void bindsAPhoneAndChangesThePassword() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            // The user's id keys every server-side map checked below: phones, guardOff, devicesOf
            // and users.
            Store.User fan = server.store().addUser("binder", "secret1", "Binder");
            AccountApi account = AccountApi.of(server.store());
            MainActivity main = ProgramRun.startAs(server, "binder", "secret1");
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            // A short pause lets the Me tab fill in before Settings is looked up by its text.
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            SettingActivity settings = next(SettingActivity.class);
            click(settings.getWindow().getDecorView(), "Account security");
            BindActivity bind = next(BindActivity.class);
            screen(bind.getWindow().getDecorView(), "account-security");

            click(bind.getWindow().getDecorView(), "Phone");
            ForgotPassWordActivity phone = next(ForgotPassWordActivity.class);
            ((EditText) phone.findViewById(R.id.kk_user_forget_et)).setText("13611112222");
            click(phone.getWindow().getDecorView(), "Next");
            VerifyCodeActivity verify = next(VerifyCodeActivity.class);
            // The code exists only once Next has reached the server, so the test polls for it
            // rather than reading it at once.
            assertTrue("an SMS code goes to the phone", waitFor(() -> account.smsCode("13611112222") != null));
            ((EditText) verify.findViewById(R.id.edt_input)).setText(account.smsCode("13611112222"));
            click(verify.getWindow().getDecorView(), "Submit");
            assertTrue("the phone is bound to the account", waitFor(() -> "13611112222".equals(account.phones.get(fan.userId))));
            assertTrue(waitFor(verify::isFinishing));
            // the system hands the verification's result to the phone screen, which closes with it
            shadowOf(phone).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
            assertTrue(waitFor(phone::isFinishing));
            ProgramRun.back(bind); // and in again: the Phone row shows the bound phone, masked
            click(settings.getWindow().getDecorView(), "Account security");
            BindActivity security = next(BindActivity.class);
            // Masking keeps the first three and last four digits, so 13611112222 shows as
            // 136****2222.
            assertTrue("the Phone row shows the bound phone", waitFor(() -> ProgramRun.find(security.getWindow().getDecorView(), "136****2222", true) != null));

            // change the number, the old phone's code first, then the new phone and its code
            click(security.getWindow().getDecorView(), "Phone");
            PhoneNumActivity number = next(PhoneNumActivity.class);
            // Changing the number verifies the old phone first: VerifyPhoneActivity opens before
            // any new number is asked for.
            click(number.getWindow().getDecorView(), "Change number");
            VerifyPhoneActivity old = next(VerifyPhoneActivity.class);
            // The screen text shows each shown string in square brackets, and this check and later
            // ones match whole strings that way.
            assertTrue("the lost-number link reads words", screen(old.getWindow().getDecorView(), "change-phone").contains("[Old number lost? Change it another way]"));
            click(old.getWindow().getDecorView(), "Get code");
            // A disabled code button marks the running countdown, and both conditions must hold in
            // the same poll.
            assertTrue("a code goes to the old phone, and its button counts down", waitFor(() -> account.smsCode("13611112222") != null && !old.findViewById(R.id.kk_verify_phone_code_button).isEnabled()));
            ((EditInputLayout) old.findViewById(R.id.kk_verify_phone_code_in)).getEditext().setText(account.smsCode("13611112222"));
            click(old.getWindow().getDecorView(), "Next");
            ForgotPassWordActivity change = next(ForgotPassWordActivity.class);
            assertTrue("the new-number page's support entries read words", screen(change.getWindow().getDecorView(), "change-phone-new").contains("[Support on QQ]"));
            ((EditText) change.findViewById(R.id.kk_user_forget_et)).setText("13633334444");
            click(change.getWindow().getDecorView(), "Next");
            VerifyCodeActivity verifyNew = next(VerifyCodeActivity.class);
            assertTrue("a code goes to the new phone", waitFor(() -> account.smsCode("13633334444") != null));
            ((EditText) verifyNew.findViewById(R.id.edt_input)).setText(account.smsCode("13633334444"));
            click(verifyNew.getWindow().getDecorView(), "Submit");
            assertTrue("the new phone is bound", waitFor(() -> "13633334444".equals(account.phones.get(fan.userId))));
            assertTrue(waitFor(verifyNew::isFinishing));
            // Results go down the stack one page at a time: the new code page's result closes the
            // new-number page, whose own result then closes the old-number page. Leaving out a
            // step would leave that page open, and its isFinishing check would fail.
            shadowOf(change).receiveResult(verifyNew.getIntent(), shadowOf(verifyNew).getResultCode(), shadowOf(verifyNew).getResultIntent());
            assertTrue(waitFor(change::isFinishing));
            shadowOf(old).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
            assertTrue(waitFor(old::isFinishing));
            ProgramRun.back(number); // and in again: the phone page shows the new number
            click(security.getWindow().getDecorView(), "Phone");
            PhoneNumActivity changed = next(PhoneNumActivity.class);
            // The second number is masked the same way, so 13633334444 shows as 136****4444.
            assertTrue("the new number shows", waitFor(() -> ProgramRun.find(changed.getWindow().getDecorView(), "136****4444", true) != null));
            ProgramRun.back(changed);

            // login protection lists the device the user logged in from, and is turned off (asked first)
            click(security.getWindow().getDecorView(), "Login protection");
            BindGuardActivity guard = next(BindGuardActivity.class);
            // A single row is expected, for the device the user logged in from in startAs.
            assertTrue("the login's device is listed", waitFor(() -> ((android.widget.ListView) guard.findViewById(R.id.kk_count_bind_guard_equipment_lv)).getCount() == 1));
            screen(guard.getWindow().getDecorView(), "login-protection");
            // Turning the switch off first asks for confirmation; the confirm button in the latest
            // dialog is found by its string resource.
            ProgramRun.tap(guard.findViewById(R.id.kk_bind_guard_switchbtn));
            click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), guard.getString(R.string.kk_count_bind_guard_confirm));
            assertTrue("the stand-in keeps the protection off", waitFor(() -> account.guardOff.contains(fan.userId)));
            android.widget.ListView devices = guard.findViewById(R.id.kk_count_bind_guard_equipment_lv);
            ProgramRun.tap(devices.getChildAt(0)); // the device's row: its menu forgets it
            click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
            // The list and the server must both drop the device in the same poll, so a removal
            // that happens only on screen fails.
            assertTrue("the device leaves the list, and the stand-in forgets it", waitFor(() -> devices.getCount() == 0 && account.devicesOf(fan.userId).isEmpty()));
            ProgramRun.back(guard);

            click(security.getWindow().getDecorView(), "Password");
            ResetPassword reset = next(ResetPassword.class);
            click(reset.getWindow().getDecorView(), "Forgot password?"); // a code to the bound phone instead: the page names it
            VerifyCodeActivity forgot = next(VerifyCodeActivity.class);
            // The code page must name the second number, masked, which shows the rebinding reached
            // this page too.
            assertTrue("the code page names the bound phone", screen(forgot.getWindow().getDecorView(), "forgot-password-code").contains("[Your phone number is 136****4444]"));
            // Leaves without sending a code and changes the password the ordinary way on the same
            // page.
            ProgramRun.back(forgot);
            ((EditText) reset.findViewById(R.id.kk_reset_pwd_old_et)).setText("secret1");
            ((EditText) reset.findViewById(R.id.kk_reset_pwd_new_et)).setText("better22");
            ((EditText) reset.findViewById(R.id.kk_reset_pwd_again_et)).setText("better22");
            screen(reset.getWindow().getDecorView(), "change-password");
            click(reset.getWindow().getDecorView(), "Next");
            // Reads the stored password for this user straight from the store, not from any
            // screen.
            assertTrue("the new password is kept", waitFor(() -> "better22".equals(server.store().users.get(fan.userId).password)));
            // A password change ends the session: the program goes back to visitor mode.
            assertTrue("the program logs out", waitFor(() -> CommonSetting.getInstance().isVisitor()));
            // security is the second BindActivity opened; the first was closed earlier with back.
            assertTrue("and account security closes", waitFor(security::isFinishing));
        } finally {
            server.stop();
        }
    }
}
