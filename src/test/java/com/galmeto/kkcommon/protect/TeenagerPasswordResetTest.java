package com.galmeto.kkcommon.protect;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 78, its forgotten-password branch: a user in teenager mode who forgot its password proves
 * the account password (a wrong one is refused) and resets it: the mode is off at the stand-in
 * and in the program, and the mode screen opens afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagerPasswordResetTest {

    @Test
    public void resetsAForgottenPasswordWithTheAccountPassword() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User kid = server.store().addUser("forgetful", "secret1", "Forgetful");
            AccountApi.Teenager teen = AccountApi.of(server.store()).teenager(kid.userId);
            teen.password = "2580";
            teen.enabled = true;
            teen.minutesToday = 95;
            ProgramRun.startAs(server, "forgetful", "secret1");
            assertTrue("the mode is on as the stand-in says", waitFor(TeenagerManager::isTeenagerMode));
            click(next(ProtectBabyNightLockActivity.class).getWindow().getDecorView(), "Baby model button");
            click(next(ProtectBabyModeActivity.class).getWindow().getDecorView(), "Protect mode close");
            click(next(ProtectBabyPasswordSettingActivity.class).getWindow().getDecorView(), "Forget password button");

            ProtectForgetLoginActivity forgot = next(ProtectForgetLoginActivity.class);
            ((EditText) forgot.findViewById(R.id.et_password)).setText("wrong11");
            click(forgot.getWindow().getDecorView(), "Btn submit");
            assertTrue("a wrong account password is refused", waitFor(() ->
                    forgot.getString(R.string.protect_password_invalid).equals(ShadowToast.getTextOfLatestToast())));
            ((EditText) forgot.findViewById(R.id.et_password)).setText("secret1");
            click(forgot.getWindow().getDecorView(), "Btn submit");
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), forgot.getString(R.string.protect_reset_password_ok));
            assertTrue("the mode is off and the password gone", waitFor(() -> !teen.enabled && teen.password == null));
            assertTrue(waitFor(() -> !TeenagerManager.isTeenagerMode() && !TeenagerManager.isPasswordSet()));
            next(ProtectBabyModeActivity.class);
        } finally {
            server.stop();
        }
    }
}
