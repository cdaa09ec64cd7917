/*
 * Walks the account switcher end to end against the in-process server, checking each step on both
 * sides: AccountApi's view of the server's Store (SMS codes, users by phone, tokens) and the
 * client's CommonSetting session. The first account is logged in at start, a phone account is
 * added through Settings, Change account and Add account, and the SettingActivity opened early
 * stays alive throughout, since the later Change account and Log out clicks go back to its window.
 * The server is stopped in finally.
 */
package com.galmeto.meshow.account;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;


import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A user with a saved account adds a second one by phone (Settings, switch account, the
 * add row), switches back to the first from Settings (switch account), then logs out: the
 * server's token is gone and a guest is made.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeAccountTest {

    @Test
    public void switchesBackToTheFirstAccountThenLogsOut() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User first = server.store().addUser("first", "secret1", "First fan");
            // Starts already logged in as the first account, so the switcher has a saved account
            // to list.
            MainActivity main = ProgramRun.startAs(server, "first", "secret1");
            AccountApi account = AccountApi.of(server.store());
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            SettingActivity settings = next(SettingActivity.class);
            click(settings.getWindow().getDecorView(), "Change account");
            ChangeAccountActivity accounts = next(ChangeAccountActivity.class);
            click(accounts.getWindow().getDecorView(), "Add account");
            UserLogin login = next(UserLogin.class);
            ProgramRun.tap(login.findViewById(R.id.agree));
            click(login.getWindow().getDecorView(), "Phone");
            StartPhoneLogin phone = next(StartPhoneLogin.class);
            // Typed key by key with PhoneLoginTest.type, so the field's grouping and the enabling
            // of Get code react as they do to a keyboard.
            PhoneLoginTest.type(phone.findViewById(R.id.edit_phone), "13900001111"); // the whole number enables get-code
            click(phone.getWindow().getDecorView(), "Get code");
            // The code is read from the server once it has been issued, then typed into the code
            // field.
            assertTrue(waitFor(() -> account.smsCode("13900001111") != null));
            ((EditText) phone.findViewById(R.id.edit_verify_code)).setText(account.smsCode("13900001111"));
            ProgramRun.tap(phone.findViewById(R.id.agree_check));
            click(phone.getWindow().getDecorView(), "Log in");
            // The server creates the phone account on login; the wait lasts until that account
            // exists and the client's user id matches it.
            assertTrue("the phone account is logged in", waitFor(() -> account.userByPhone("13900001111") != null
                    && CommonSetting.getInstance().getUserId() == account.userByPhone("13900001111").userId));

            // Both the phone login and the switcher opened for adding must finish, leaving
            // Settings on top for the next click.
            assertTrue("the login screens close", waitFor(() -> phone.isFinishing() && accounts.isFinishing()));
            click(settings.getWindow().getDecorView(), "Change account");
            ChangeAccountActivity change = next(ChangeAccountActivity.class);
            String list = screen(change.getWindow().getDecorView(), "change-account");
            // screen returns the window's text with each label in brackets; the new phone account
            // is listed as user1111.
            assertTrue("both accounts are listed", list.contains("[First fan]") && list.contains("[user1111]"));
            click(change.getWindow().getDecorView(), "First fan");
            // Switching is a new login for the first account: the server issues it a token and the
            // client stores the same one.
            assertTrue("switched to the first account", waitFor(() -> CommonSetting.getInstance().getUserId() == first.userId
                    && first.token != null && first.token.equals(CommonSetting.getInstance().getToken())));
            assertTrue(waitFor(change::isFinishing));

            click(settings.getWindow().getDecorView(), "Log out");
            ProgramRun.idle(300);
            // Confirms in the dialog that the Log out click opened; the idle above gives it time
            // to show.
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.more_setting_logout));
            // Logged out means the client is a visitor again and the server no longer holds a
            // token for the first account.
            assertTrue("logged out", waitFor(() -> CommonSetting.getInstance().isVisitor() && first.token == null));
            assertTrue("Settings closes", waitFor(settings::isFinishing));
            // The session left after logout belongs to a user record the server marks as a guest.
            assertTrue("a guest is made for the device", waitFor(() -> server.store().users.get(CommonSetting.getInstance().getUserId()) != null
                    && server.store().users.get(CommonSetting.getInstance().getUserId()).guest));
        } finally {
            server.stop();
        }
    }
}
