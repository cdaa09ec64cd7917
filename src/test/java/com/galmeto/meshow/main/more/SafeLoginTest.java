/*
 * Runs a password login that the server treats as unusual and follows it through the safe-login
 * SMS check. The account gets a bound phone and one known device; the app starts as a guest and
 * logs in through the UI. A wrong code must leave the user without a token, the right one must
 * give the same token on both the server and CommonSetting, and the device list must then grow.
 */
package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.ErrorCode;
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
 * An account with a bound phone logs in (account and password) on a device it never used:
 * the server asks to verify the login, the program shows the safe-login screen, an SMS code goes to the phone; a
 * wrong code is refused, the right one logs in and the device is known from then on.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeLoginTest {

    @Test
    public void anUnusualLoginIsVerifiedWithTheSmsCode() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User fan = server.store().addUser("traveller", "secret1", "Traveller");
            AccountApi account = AccountApi.of(server.store());
            // The bound phone is where the server sends the code, and smsCode is looked up by that
            // number.
            account.phones.put(fan.userId, "13700002222");
            // One listed device that is not the test's own, so the login counts as from a new
            // device and the count later rises to 2.
            account.devicesOf(fan.userId).add("an-old-phone");
            MainActivity main = ProgramRun.startAsGuest();
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.me_tv_login_register));
            UserLogin login = next(UserLogin.class);
            // The agreement box is ticked before choosing account login.
            ProgramRun.tap(login.findViewById(R.id.agree));
            ProgramRun.click(login.getWindow().getDecorView(), "Account");
            StartKKLogin kk = next(StartKKLogin.class);
            ((EditText) kk.findViewById(R.id.edit_phone)).setText("traveller");
            ((EditText) kk.findViewById(R.id.edit_verify_code)).setText("secret1");
            ProgramRun.click(kk.getWindow().getDecorView(), "Log in");
            SafeLoginActivity safe = next(SafeLoginActivity.class);
            assertTrue("an SMS code goes to the bound phone", waitFor(() -> account.smsCode("13700002222") != null));
            String code = account.smsCode("13700002222");
            screen(safe.getWindow().getDecorView(), "safe-login");
            EditText input = safe.findViewById(R.id.edt_input);

            // Picks a code that cannot match: "111111" if the real code is "000000", otherwise
            // "000000".
            input.setText(code.equals("000000") ? "111111" : "000000");
            ProgramRun.click(safe.getWindow().getDecorView(), "Next");
            // The toast must equal the message the app's ErrorCode table gives for that code.
            assertTrue("a wrong code is refused", waitFor(() -> ErrorCode.getErrorMessage(1220005).equals(ShadowToast.getTextOfLatestToast())));
            // The refused code must leave the user with no token on the server.
            assertTrue(fan.token == null);

            input.setText(code);
            ProgramRun.click(safe.getWindow().getDecorView(), "Next");
            // The token issued by the server must be the one the app stored.
            assertTrue("the verified login is kept", waitFor(() -> fan.token != null && fan.token.equals(CommonSetting.getInstance().getToken())));
            assertEquals(fan.userId, CommonSetting.getInstance().getUserId());
            assertTrue(waitFor(safe::isFinishing));
            // The new device is added to the one seeded earlier.
            assertEquals("this device is known now", 2, account.devicesOf(fan.userId).size());
        } finally {
            server.stop();
        }
    }
}
