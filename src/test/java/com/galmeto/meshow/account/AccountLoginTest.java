/*
 * Drives the app's screens under Robolectric against an in-process server. Checks compare both
 * sides: the server's Store holds the account and the token it issues, and CommonSetting holds the
 * client's session. The login screen is reached twice through openAccountLogin, first from the Me
 * tab and then through Settings and the account switcher, so the second pass proves the account
 * saved by the first login is offered again. The server is stopped in finally, so a failed
 * assertion still frees it.
 */
package com.galmeto.meshow.account;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * A guest logs in with account name and password from the Me tab (a wrong password is
 * refused first); the account is saved, and the next login screen (Settings, switch account, add)
 * offers it with its password kept, which logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void anAccountLogsInWithItsPasswordAndIsOfferedAgain() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            // The account the test logs into; its token stays null until a login succeeds, which
            // the guest check below relies on.
            Store.User fan = server.store().addUser("fan01", "secret1", "Fan one");
            MainActivity main = ProgramRun.startAsGuest();
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            click(main.getWindow().getDecorView(), main.getString(R.string.me_tv_login_register));
            StartKKLogin kk = openAccountLogin();
            screen(kk.getWindow().getDecorView(), "kk-login");
            ((EditText) kk.findViewById(R.id.edit_phone)).setText("fan01");
            ((EditText) kk.findViewById(R.id.edit_verify_code)).setText("wrong-1");
            click(kk.getWindow().getDecorView(), "Log in");
            // The toast must carry exactly the text ErrorCode gives for the server's refusal code,
            // so a generic failure toast would not pass.
            assertTrue("a wrong password is refused with its message", waitFor(() ->
                    ErrorCode.getErrorMessage(1070103).equals(ShadowToast.getTextOfLatestToast())));
            // Both sides are checked: the client still counts as a visitor and the server issued
            // no token to the account.
            assertTrue("still a guest", CommonSetting.getInstance().isVisitor() && fan.token == null);
            ((EditText) kk.findViewById(R.id.edit_verify_code)).setText("secret1");
            click(kk.getWindow().getDecorView(), "Log in");
            // Success means the token the server issued for the account and the token the client
            // stored are the same string.
            assertTrue("logged in", waitFor(() -> fan.token != null && fan.token.equals(CommonSetting.getInstance().getToken())));
            assertEquals(fan.userId, CommonSetting.getInstance().getUserId());
            // Closing the login screen is part of success, since the later clicks go to the main
            // activity's window.
            assertTrue("the login screen closes", waitFor(kk::isFinishing));
            // The wait's result is not asserted; tapReminderAway then dismisses the reminder
            // before Settings is clicked.
            ProgramRun.waitFor(ProgramRun::reminderShows);
            ProgramRun.tapReminderAway();
            // Kept to prove the second login is a fresh one: the server must issue a different
            // token.
            String firstToken = fan.token;

            // the next login, as a person reaches one: Settings, switch account, the add row
            click(main.getWindow().getDecorView(), "Settings");
            com.galmeto.meshow.main.more.SettingActivity settings = next(com.galmeto.meshow.main.more.SettingActivity.class);
            click(settings.getWindow().getDecorView(), "Change account");
            ChangeAccountActivity accounts = next(ChangeAccountActivity.class);
            click(accounts.getWindow().getDecorView(), "Add account");
            StartKKLogin again = openAccountLogin();
            screen(again.getWindow().getDecorView(), "kk-login-saved");
            assertEquals("fan01", ((EditText) again.findViewById(R.id.edit_phone)).getText().toString());
            // Twelve asterisks against the seven-character password: the field holds a fixed mask,
            // not the saved password itself.
            assertEquals("************", ((EditText) again.findViewById(R.id.edit_verify_code)).getText().toString());
            click(again.getWindow().getDecorView(), "Log in");
            // A token that differs from firstToken and matches the client's shows a new login
            // happened, not a reuse of the old session.
            assertTrue("the saved account logs in again", waitFor(() -> fan.token != null && !fan.token.equals(firstToken)
                    && fan.token.equals(CommonSetting.getInstance().getToken())));
        } finally {
            server.stop();
        }
    }

    /**
     * Shared by both entries to the account login: the agreement is ticked and checked before
     * Account is chosen, and the StartKKLogin returned is the activity started next.
     */
    private static StartKKLogin openAccountLogin() throws InterruptedException {
        UserLogin login = next(UserLogin.class);
        ProgramRun.tap(login.findViewById(R.id.agree));
        assertTrue("the agreement is ticked", ((CheckBox) login.findViewById(R.id.agree)).isChecked());
        click(login.getWindow().getDecorView(), "Account");
        return next(StartKKLogin.class);
    }
}
