/*
 * Turns teen mode on and then off through the Settings screens against the server from ProgramRun,
 * checking the account state in AccountApi after each step. Minutes used today are set on the
 * server before the mode goes on, so the lock screen opens as soon as it is on. The tip the lock
 * shows depends on the clock of the machine running the test. Closing the mode goes from the lock
 * screen to the mode screen and a password check: first a wrong password, which must leave the
 * mode on, then the right one, which turns it off and ends the lock.
 */
package com.galmeto.kkcommon.protect;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;

import standin.server.AccountApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A user who has used the app 95 minutes today turns on teenager mode from Settings with
 * a 4-digit password (typed twice): the mode is on at the stand-in and at once the lock screen
 * comes (the night lock from 22:00 to 8:00, else the daily limit). From the lock the user goes to
 * the mode screen; a wrong password does not close the mode, the right one does and the lock goes.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagerModeTest {

    @Test
    public void turnsOnTeenagerModeAndIsLockedUntilItIsClosed() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User kid = server.store().addUser("kid", "secret1", "Kid");
            AccountApi account = AccountApi.of(server.store());
            MainActivity main = ProgramRun.startAs(server, "kid", "secret1");
            // The 95 minutes are set after login but before the mode is turned on, so the lock is
            // expected right after.
            account.teenager(kid.userId).minutesToday = 95;
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            click(next(SettingActivity.class).getWindow().getDecorView(), "Teen mode");
            click(next(ProtectBabyModeActivity.class).getWindow().getDecorView(), "Turn on teen mode");

            ProtectBabyPasswordSettingActivity first = next(ProtectBabyPasswordSettingActivity.class);
            ((EditText) first.findViewById(R.id.input_psd)).setText("2580");
            click(first.getWindow().getDecorView(), "Confirm");
            // The same four digits are typed on the setting screen and again on this confirming
            // screen.
            ProtectBabyPasswordSureActivity sure = next(ProtectBabyPasswordSureActivity.class);
            ((EditText) sure.findViewById(R.id.input_psd)).setText("2580");
            click(sure.getWindow().getDecorView(), "Confirm");
            assertTrue("the mode is on at the stand-in", waitFor(() -> account.teenager(kid.userId).enabled));
            assertEquals("2580", account.teenager(kid.userId).password);
            // The local TeenagerManager flag must turn on as well, separately from the server's
            // flag.
            assertTrue(waitFor(TeenagerManager::isTeenagerMode));

            ProtectBabyNightLockActivity lock = next(ProtectBabyNightLockActivity.class);
            int hour = LocalTime.now().getHour();
            // The tip is picked from the local hour: 23 or 3 expects the night tip, while 14
            // expects the daily-limit tip.
            String tip = lock.getString(hour >= 22 || hour < 8 ? R.string.protect_night_lock_tip : R.string.protect_lock_tip);
            assertEquals(tip, lock.<TextView>findViewById(R.id.night_lock_tip).getText().toString());
            screen(lock.getWindow().getDecorView(), "teenager-lock");

            click(lock.getWindow().getDecorView(), "Teen mode");
            click(next(ProtectBabyModeActivity.class).getWindow().getDecorView(), "Turn off teen mode");
            // Turning the mode off opens the password setting activity again, here to type the
            // current password.
            ProtectBabyPasswordSettingActivity close = next(ProtectBabyPasswordSettingActivity.class);
            ((EditText) close.findViewById(R.id.input_psd)).setText("1111");
            click(close.getWindow().getDecorView(), "Confirm");
            assertTrue("a wrong password is refused", waitFor(() ->
                    close.getString(R.string.protect_password_error).equals(ShadowToast.getTextOfLatestToast())));
            // Read once without waiting, because the refusal toast has already been shown by this
            // point.
            assertTrue(account.teenager(kid.userId).enabled);
            ((EditText) close.findViewById(R.id.input_psd)).setText("2580");
            click(close.getWindow().getDecorView(), "Confirm");
            assertTrue("the mode is off at the stand-in", waitFor(() -> !account.teenager(kid.userId).enabled));
            // Once the mode is off, the lock activity must finish on its own.
            assertTrue("and the lock is gone", waitFor(lock::isFinishing));
        } finally {
            server.stop();
        }
    }
}
