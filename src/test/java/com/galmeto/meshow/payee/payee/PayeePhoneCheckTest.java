/*
 * Drives the payee settings path end to end against a test server. It seeds an anchor with a room
 * and a recorded real name, signs in, and walks Me, Settings and the verify row to the payee
 * screen. It then tries to bind a card. Each screen is taken with ProgramRun.next right after the
 * click that should open it, so the clicks must keep this order. The server is stopped in finally,
 * so a failing assertion does not leave it running.
 */
package com.galmeto.meshow.payee.payee;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountApi;
import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The check before withdrawing earnings: the payee settings, reached from Settings, show the passed
 * real-name check; binding a bank card without a bound phone asks to bind the phone first and
 * binds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PayeePhoneCheckTest {

    @Test
    public void aBankCardNeedsABoundPhone() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            server.store().addRoom(anchor.userId, "Songs", 1);
            // No phone is put in AccountApi's phones map, unlike in ApplyPassTest, so the account
            // has a real name but no bound phone; that is the case under test.
            AccountApi.of(server.store()).realNames.put(anchor.userId, new String[]{"Li Lei", "110101199001011234"});
            MainActivity main = ProgramRun.startAs(server, "anchor", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            // The idle gives the Me tab time to load before Settings is looked up by its text.
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            SettingActivity settings = ProgramRun.next(SettingActivity.class);
            ProgramRun.click(settings.getWindow().getDecorView(), settings.getString(R.string.user_verify));
            PayeeActivity payee = ProgramRun.next(PayeeActivity.class);
            assertTrue("the payee rows are shown", ProgramRun.waitFor(() -> payee.findViewById(R.id.kk_payee_root).isShown()));
            String text = screen(payee.getWindow().getDecorView(), "payee");
            // The label is matched together with its surrounding brackets, as they appear in the
            // text returned by screen, so a longer text that only contains the label would not
            // match.
            assertTrue("the real-name check is passed: " + text, text.contains("[" + payee.getString(R.string.kk_payee_verify_pass) + "]"));

            ProgramRun.click(payee.getWindow().getDecorView(), payee.getString(R.string.bind_bank_card));
            ProgramRun.idle(200);
            // The latest dialog must hold the phone prompt text; find yields null when that text
            // is absent, which fails this assertion.
            assertNotNull("asked to bind the phone", ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    payee.getString(R.string.kk_ask_check_phone)));
            // Both checks together show that the tap stopped at the prompt: no activity was
            // started from the payee screen, and the server holds no card for the anchor.
            assertNull("no bind screen opens", shadowOf(payee).peekNextStartedActivity());
            assertNull("no card is bound", MoneyApi.of(server.store()).bankCard(anchor.userId));
        } finally {
            server.stop();
        }
    }
}
