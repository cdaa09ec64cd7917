/*
 * Walks through the Settings screens of a logged-in user and checks each change through AccountApi
 * and ProfileApi records on the same store. The order matters: the update check, live-push
 * settings, letter settings with the thank-you text, a second visit to the letter settings that
 * must read the stored values back and can then be changed with a drag, and finally the contract
 * signing. Each sub-screen is closed with back, so the settings activity stays underneath and its
 * rows can be clicked again.
 */
package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.find;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;
import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * From the Me tab's settings a user turns off the live push of an anchor he follows and
 * changes the letter settings (letters from everyone
 * off, a thank-you letter on a follow with its text); the stand-in keeps them and the screen
 * opened again reads them back. A thank-you text too short is refused and not sent. The update
 * check offers the version the stand-in released.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void changesTheLetterSettingsAndReadsThemBack() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User fan = server.store().addUser("setter", "secret1", "Setter");
            Store.User anchor = server.store().addUser("singer", "secret1", "Singer");
            // The follow is what makes the anchor appear in the live-alert list.
            fan.follows.add(anchor.userId);
            AccountApi account = AccountApi.of(server.store());
            MainActivity main = ProgramRun.startAs(server, "setter", "secret1");
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            assertTrue("the Me tab offers Settings", waitFor(() -> find(main.getWindow().getDecorView(), "Settings", true) != null));
            ProgramRun.screen(main.getWindow().getDecorView(), "tab-me-user");
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            SettingActivity settings = next(SettingActivity.class);
            screen(settings.getWindow().getDecorView(), "settings");

            // Set before the click so that the check reads it; the dialog's ver view must show the
            // second element.
            account.release = new String[]{"999", "9.9.9", "Faster rooms", "http://127.0.0.1:1/app-9.9.9.apk"};
            click(settings.getWindow().getDecorView(), "Check for updates");
            // Waits for a showing dialog that has the ver view, so an unrelated dialog does not
            // satisfy it.
            assertTrue("the update check offers the newer version", waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.ver) != null));
            assertEquals("9.9.9", ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.ver).getText().toString());
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");

            click(settings.getWindow().getDecorView(), "Notifications");
            NotifySettingActivity notify = next(NotifySettingActivity.class);
            click(notify.getWindow().getDecorView(), "Anchors' live alerts");
            NotifySettingManagerActivity pushes = next(NotifySettingManagerActivity.class);
            assertTrue("the followed anchor is listed", waitFor(() -> find(pushes.getWindow().getDecorView(), "Singer") != null));
            // Finds the "Singer" text, goes up to its row and taps that row's own choice control.
            ProgramRun.tap(((View) find(pushes.getWindow().getDecorView(), "Singer").getParent()).findViewById(R.id.choice));
            // getOrDefault avoids a null while the user has no entry yet, so waitFor keeps
            // polling.
            assertTrue("his live push is turned off", waitFor(() -> account.pushOff.getOrDefault(fan.userId, Set.of()).contains(anchor.userId)));
            ProgramRun.back(pushes);
            ProgramRun.back(notify);

            click(settings.getWindow().getDecorView(), "Letters");
            NewsSettingActivity letters = next(NewsSettingActivity.class);
            SwitchButton follow = letters.findViewById(R.id.sb_follow);
            // The switch state comes from the server, so the test waits for it to be checked.
            assertTrue("letters from everyone are on at first", waitFor(follow::isChecked));
            ProgramRun.tap(follow);
            assertTrue("letters off is stored", waitFor(() -> account.letterConfigs.containsKey(fan.userId)
                    && account.letterConfigs.get(fan.userId)[0] == 1));
            ProgramRun.tap(letters.<SwitchButton>findViewById(R.id.sb_thank_follow));
            // Index 3 becomes 1 when the thank-you switch is turned on.
            assertTrue("the thank-you letter is on", waitFor(() -> account.letterConfigs.get(fan.userId)[3] == 1));

            ProgramRun.tap(letters.findViewById(R.id.thank_follow_tv)); // the thank-you letter's row, its hint asks to write one
            EditText text = ShadowDialog.getLatestDialog().findViewById(R.id.content_et);
            // Two characters, one fewer than the minimum of three named in the toast.
            text.setText("hi");
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
            assertTrue("a text too short is refused", waitFor(() ->
                    "Write at least 3 characters".equals(ShadowToast.getTextOfLatestToast()))); // kk_max_in_put_length in words
            // The refused text must not reach the server.
            assertFalse("a text too short is not sent", account.autoReplies.containsKey(fan.userId));
            text.setText("Thanks for the follow!");
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
            assertTrue("the text is stored", waitFor(() -> "Thanks for the follow!".equals(account.autoReplies.get(fan.userId))));
            ProgramRun.back(letters);
            assertTrue("the back key closes the letters' settings", letters.isFinishing());

            click(settings.getWindow().getDecorView(), "Letters");
            NewsSettingActivity again = next(NewsSettingActivity.class);
            // getText returns a CharSequence, so contentEquals compares it without converting it
            // to a String.
            assertTrue("the text is read back", waitFor(() ->
                    "Thanks for the follow!".contentEquals(again.<TextView>findViewById(R.id.thank_follow_tv).getText())));
            assertFalse("letters stay off", again.<SwitchButton>findViewById(R.id.sb_follow).isChecked());
            assertTrue("the thank-you letter stays on", again.<SwitchButton>findViewById(R.id.sb_thank_follow).isChecked());
            screen(again.getWindow().getDecorView(), "letter-settings");
            // the finger slides the letters switch's thumb to the right and lifts: letters are on again
            SwitchButton slid = again.findViewById(R.id.sb_follow);
            // The drag is built by hand: down at x 0, ten moves 50 ms apart, each a tenth of the
            // width further (the fifth is at half the width, 250 ms in), and up at full width at
            // 600 ms.
            long t = SystemClock.uptimeMillis();
            // Uses the laid-out height, so the switch must already be measured.
            float y = slid.getHeight() / 2f;
            slid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            for (int s = 1; s <= 10; s++) slid.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 50, MotionEvent.ACTION_MOVE, slid.getWidth() * s / 10f, y, 0));
            slid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, slid.getWidth(), y, 0));
            // Index 0 becomes 2 once letters are on again.
            assertTrue("a slide to the right turns letters on", waitFor(() -> account.letterConfigs.get(fan.userId)[0] == 2));
            ProgramRun.back(again);

            // the sign row lists the contract a family offers him (the stand-in's callers stand for the families' operators);
            // a tap on it has his signing certificate made and asks him to agree to the signing
            com.google.gson.JsonObject contract = new com.google.gson.JsonObject();
            // The contract list comes from ProfileApi and is keyed by user id; signStatus 0 is the
            // value this contract is listed with.
            contract.addProperty("contractNo", "C-1001");
            contract.addProperty("contractName", "Singer contract");
            contract.addProperty("familyName", "Star family");
            contract.addProperty("signStatus", 0);
            // The check URL points at the running server, whose base address is read from the
            // kk.server system property.
            contract.addProperty("checkUrl", System.getProperty("kk.server") + "/contract/C-1001");
            ProfileApi profile = ProfileApi.of(server.store());
            profile.contracts.put(fan.userId, new java.util.ArrayList<>(java.util.List.of(contract)));
            click(settings.getWindow().getDecorView(), "Sign contract");
            SignActivity sign = next(SignActivity.class);
            assertTrue("the offered contract is listed", waitFor(() -> find(sign.getWindow().getDecorView(), "Singer contract", true) != null));
            screen(sign.getWindow().getDecorView(), "sign-contracts");
            click(sign.getWindow().getDecorView(), "Singer contract");
            // Waits for both the certificate record and a showing dialog with the agree button.
            assertTrue("the signing is offered once his certificate is made", waitFor(() -> profile.certificates.containsKey(fan.userId)
                    && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sign.getString(R.string.kk_agree), true) != null));
        } finally {
            server.stop();
        }
    }
}
