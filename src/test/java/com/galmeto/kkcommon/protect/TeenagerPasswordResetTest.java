/*
 * Drives the app with Robolectric the way a user would: from Settings into teen mode, then out
 * again through the forgotten-password branch. Each step is checked in two places: the server's
 * teenager record (teen) and the program's TeenagerManager. The type helper sends real key events,
 * so the password screens get keystrokes rather than set text. The server is stopped in finally,
 * so a failed assertion does not leave it running.
 */
package com.galmeto.kkcommon.protect;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Teenager mode's forgotten-password branch: a user turns teenager mode on in Settings (a 4-digit
 * password typed twice) and, having used the app 95 minutes today, is locked; it forgot the password,
 * proves the account password (a wrong one is refused) and resets it: the mode is off at the stand-in
 * and in the program, and the mode screen opens afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagerPasswordResetTest {

    @Test
    public void resetsAForgottenPasswordWithTheAccountPassword() throws Exception {
        // The server must run before users are added or the program logs in.
        StandInServer server = ProgramRun.startServer();
        try {
            // These credentials are used twice: once for the login, and later as the account
            // password that proves the user's identity.
            Store.User kid = server.store().addUser("forgetful", "secret1", "Forgetful");
            AccountApi.Teenager teen = AccountApi.of(server.store()).teenager(kid.userId);
            // Set before the mode is turned on, so that once it is on, the lock screen
            // (ProtectBabyNightLockActivity) comes up next.
            teen.minutesToday = 95;
            MainActivity main = ProgramRun.startAs(server, "forgetful", "secret1");
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            // The Me tab fills in after the click, so the test polls for "Settings" before
            // clicking it.
            assertTrue(waitFor(() -> ProgramRun.find(main.getWindow().getDecorView(), "Settings", true) != null));
            click(main.getWindow().getDecorView(), "Settings");
            click(next(SettingActivity.class).getWindow().getDecorView(), "Teen mode");
            click(next(ProtectBabyModeActivity.class).getWindow().getDecorView(), "Turn on teen mode");
            ProtectBabyPasswordSettingActivity first = next(ProtectBabyPasswordSettingActivity.class);
            // The same four digits, 2580, go into both this screen and the confirmation screen.
            type(first.findViewById(R.id.input_psd), "2580");
            click(first.getWindow().getDecorView(), "Confirm");
            ProtectBabyPasswordSureActivity sure = next(ProtectBabyPasswordSureActivity.class);
            type(sure.findViewById(R.id.input_psd), "2580");
            click(sure.getWindow().getDecorView(), "Confirm");
            // The save reaches the server asynchronously, so both the enabled flag and the stored
            // password are polled.
            assertTrue("the stand-in keeps the mode on with the typed password", waitFor(() -> teen.enabled && "2580".equals(teen.password)));
            assertTrue("the mode is on as the stand-in says", waitFor(TeenagerManager::isTeenagerMode));
            // The 95 minutes of use put the lock screen here; its "Teen mode" link leads back to
            // the mode screen.
            click(next(ProtectBabyNightLockActivity.class).getWindow().getDecorView(), "Teen mode");
            click(next(ProtectBabyModeActivity.class).getWindow().getDecorView(), "Turn off teen mode");
            click(next(ProtectBabyPasswordSettingActivity.class).getWindow().getDecorView(), "Forgot the password?");

            ProtectForgetLoginActivity forgot = next(ProtectForgetLoginActivity.class);
            ((EditText) forgot.findViewById(R.id.et_password)).setText("wrong11");
            // The first Submit uses a password other than secret1.
            click(forgot.getWindow().getDecorView(), "Submit");
            assertTrue("a wrong account password is refused", waitFor(() ->
                    forgot.getString(R.string.protect_password_invalid).equals(ShadowToast.getTextOfLatestToast())));
            ((EditText) forgot.findViewById(R.id.et_password)).setText("secret1");
            click(forgot.getWindow().getDecorView(), "Submit");
            // The right account password brings up a confirmation dialog; the test waits until it
            // is showing before clicking in it.
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), forgot.getString(R.string.protect_reset_password_ok));
            // Resetting clears both the flag and the password on the server.
            assertTrue("the mode is off and the password gone", waitFor(() -> !teen.enabled && teen.password == null));
            assertTrue(waitFor(() -> !TeenagerManager.isTeenagerMode() && !TeenagerManager.isPasswordSet()));
            // next fails unless the mode screen opens afresh.
            next(ProtectBabyModeActivity.class);
        } finally {
            server.stop();
        }
    }

    /** A person's typing: a tap on the input, then the keyboard's key for each character. */
    private static void type(View input, String text) throws InterruptedException {
        // The tap focuses the input, so key events dispatched from the root view are routed to it.
        ProgramRun.tap(input);
        // getEvents turns each character into key-down and key-up events; for example, "2580"
        // yields eight events for the digit keys 2, 5, 8 and 0.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            input.getRootView().dispatchKeyEvent(key);
        }
        // contentEquals compares the string with the EditText's Editable, so the check holds once
        // the text has arrived.
        assertTrue("the typed text reaches the input", waitFor(() -> text.contentEquals(((EditText) input).getText())));
    }
}
