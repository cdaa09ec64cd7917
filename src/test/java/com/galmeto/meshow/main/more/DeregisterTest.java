/*
 * Walks one signed-in user through closing the account and then cancelling it, checking the
 * server's deregistration record at both ends. The rules page must keep its apply button locked
 * until its timer runs out. The begin page must refuse a wrong password by its toast before the
 * right one lets the phone step go on. The phone's SMS code is read back from the server, and
 * keeping the account must remove the record and log the program out.
 */
package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.main.MainActivity;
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
 * From account security a user with a password applies to delete the account (password,
 * then a phone with its SMS code; a wrong password is refused first), then keeps the account:
 * the deregistration is cancelled and the program logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class DeregisterTest {

    @Test
    public void appliesToDeleteTheAccountThenKeepsIt() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            // The password given here is the one the begin page must accept later, after a wrong
            // one is refused.
            Store.User fan = server.store().addUser("leaver", "secret1", "Leaver");
            AccountApi account = AccountApi.of(server.store());
            MainActivity main = ProgramRun.startAs(server, "leaver", "secret1");
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            // Half a second for the Me tab to fill in before Settings is looked up by its text.
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            click(next(SettingActivity.class).getWindow().getDecorView(), "Account security");
            // Each next call takes the page the previous tap opened, so these taps must run in
            // this order.
            click(next(BindActivity.class).getWindow().getDecorView(), "Close account");

            RegisteredDescriptionActivity description = next(RegisteredDescriptionActivity.class);
            // The rules must be agreed to on this page before the apply button is tapped below.
            click(description.getWindow().getDecorView(), "I have read and agree to the rules");
            View apply = description.findViewById(R.id.apply_registered_tv);
            screen(description.getWindow().getDecorView(), "close-account-rules");
            assertFalse("the rules are shown for 10 s before the button unlocks", apply.isEnabled());
            assertTrue("then it unlocks", waitFor(apply::isEnabled)); // a real-time timer
            click(description.getWindow().getDecorView(), description.getString(R.string.kk_apply_registered));
            screen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "close-account-confirm");
            // The confirm dialog's button, found by its string resource, leads on to the begin
            // page that next takes below.
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), description.getString(R.string.kk_cancel_registered));

            RegisteredBeginActivity begin = next(RegisteredBeginActivity.class);
            ((EditInputLayout) begin.findViewById(R.id.apply_personal_psw_edit)).getEditext().setText("wrong11");
            click(begin.getWindow().getDecorView(), "Next");
            assertTrue("a wrong password is refused", waitFor(() ->
                    begin.getString(R.string.kk_registered_psw_wrong).equals(ShadowToast.getTextOfLatestToast())));
            ((EditInputLayout) begin.findViewById(R.id.apply_personal_psw_edit)).getEditext().setText("secret1");
            click(begin.getWindow().getDecorView(), "Next");
            // A second-long pause lets the password step give way to the phone fields before they
            // are filled.
            ProgramRun.idle(1000);
            ((EditInputLayout) begin.findViewById(R.id.apply_personal_phone_num_edit)).getEditext().setText("13522223333");
            click(begin.getWindow().getDecorView(), "Get code");
            // The code exists only once Get code has reached the server, so the test polls for it
            // by the typed number.
            assertTrue("an SMS code goes to the phone", waitFor(() -> account.smsCode("13522223333") != null));
            ((EditInputLayout) begin.findViewById(R.id.apply_personal_verification_code_edit)).getEditext().setText(account.smsCode("13522223333"));
            screen(begin.getWindow().getDecorView(), "deregister");
            click(begin.getWindow().getDecorView(), "Close my account");
            // The server records the deregistration under the user's id; its removal is checked
            // after the account is kept.
            assertTrue("the deregistration is recorded", waitFor(() -> account.deregistrations.containsKey(fan.userId)));

            RegisteredSuccessActivity applied = next(RegisteredSuccessActivity.class);
            String text = screen(applied.getWindow().getDecorView(), "deregistered");
            assertTrue(text.contains("Keep my account"));
            click(applied.getWindow().getDecorView(), "Keep my account");
            // Keeping the account asks first, and the OK button of the latest dialog confirms it.
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), applied.getString(R.string.kk_ok));
            assertTrue("the deregistration is cancelled", waitFor(() -> !account.deregistrations.containsKey(fan.userId)));
            // Cancelling the deregistration also ends the session, leaving the program in visitor
            // mode.
            assertTrue("and the program logs out", waitFor(() -> CommonSetting.getInstance().isVisitor()));
        } finally {
            server.stop();
        }
    }
}
