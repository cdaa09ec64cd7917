/*
 * Starts as a guest against the in-process server and reads the one-tap manager's static flags
 * before any login is tried, then follows the Me tab's login button to UserLogin. The fallback is
 * judged by the screen opened, the absent otherType extra and the unchanged visitor state.
 */
package com.galmeto.meshow.account;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.oneclicklogin.OneClickLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * One-tap carrier login. The carrier service (JVerification stand-in) is not available
 * here: the start's pre-login fails, and "log in" on the Me tab falls back to the login screen
 * as UserLogin.startLoginFlow does.
 */
@RunWith(RobolectricTestRunner.class)
public class OneClickLoginTest {

    @Test
    public void withoutTheCarrierServiceLoginFallsBackToTheLoginScreen() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            MainActivity main = ProgramRun.startAsGuest();
            // Both flags are read right after start, so they reflect the start's attempt, not
            // anything this test did.
            assertFalse("one-tap login is not available", OneClickLoginManager.isVerifyAvailable());
            assertFalse("the start's pre-login did not succeed", OneClickLoginManager.isPreLoginDone());
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            click(main.getWindow().getDecorView(), main.getString(R.string.me_tv_login_register));
            UserLogin login = next(UserLogin.class);
            screen(login.getWindow().getDecorView(), "login-fallback");
            // An otherType extra would mean a login type was passed along; the fallback opens
            // UserLogin without one.
            assertFalse("the login screen got no other login type", login.getIntent().hasExtra("otherType"));
            assertTrue("still a guest", CommonSetting.getInstance().isVisitor());
        } finally {
            server.stop();
        }
    }
}
