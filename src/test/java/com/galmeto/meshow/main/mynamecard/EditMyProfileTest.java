package com.galmeto.meshow.main.mynamecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Me tab, Settings, my info: on the name card I choose "man", which is saved when I leave
 * it; the nickname row, without a bound phone, asks for the phone first and opens no editor.
 */
@RunWith(RobolectricTestRunner.class)
public class EditMyProfileTest {

    @Test
    public void iChangeMyGenderOnMyNameCard() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            // No phone is put into the account store for this user; the nickname and intro checks
            // below depend on that.
            Store.User alice = server.store().addUser("alice", "secret", "Alice");
            MainActivity main = ProgramRun.startAs(server, "alice", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            // Gives the Me tab time to lay out before its "Settings" label is searched for.
            ProgramRun.idle(1000);
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            SettingActivity settings = ProgramRun.next(SettingActivity.class);
            ProgramRun.click(settings.getWindow().getDecorView(), settings.getString(R.string.rl_my_info));
            MyNameCardEdit card = ProgramRun.next(MyNameCardEdit.class);

            ProgramRun.tap(card.findViewById(R.id.sex_layout));
            ProgramRun.idle(500);
            // Takes whichever dialog was opened last as the gender dialog; if the tap opened none,
            // this line fails with a null pointer.
            View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView(); // the gender pop
            ProgramRun.click(pop, card.getString(R.string.male_btn));
            // The choice is only applied once the dialog's confirm label is clicked, so both
            // clicks are needed, in this order.
            ProgramRun.click(pop, card.getString(R.string.male_confirm_tv));
            ProgramRun.idle(300);
            // The returned screen text doubles as the assertion message, so a failure prints what
            // the card showed.
            String shown = ProgramRun.screen(card.getWindow().getDecorView(), "my-name-card");
            assertTrue(shown, shown.contains(card.getString(R.string.kk_sex_man)));

            // The latest dialog is kept so the next check can tell a newly opened dialog from this
            // one, since getLatestDialog still returns a dismissed dialog.
            android.app.Dialog sexDialog = ShadowDialog.getLatestDialog();
            ProgramRun.click(card.getWindow().getDecorView(), "Alice"); // the nickname row
            ProgramRun.idle(300);
            assertTrue("a phone-binding prompt is shown", ShadowDialog.getLatestDialog() != sexDialog && ShadowDialog.getLatestDialog().isShowing());
            // A null here means no activity was started by the nickname tap.
            assertNull("no name editor opens", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), card.getString(android.R.string.cancel));
            android.app.Dialog nameDialog = ShadowDialog.getLatestDialog();
            // The intro row is found by its label word because an empty intro shows no text of its
            // own.
            ProgramRun.click(card.getWindow().getDecorView(), card.getString(R.string.introduce)); // the empty intro's row, by its word
            ProgramRun.idle(300);
            assertTrue("the intro asks for the phone too", ShadowDialog.getLatestDialog() != nameDialog && ShadowDialog.getLatestDialog().isShowing());
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), card.getString(android.R.string.cancel));

            ProgramRun.back(card);
            ProfileApi.Profile saved = ProfileApi.of(server.store()).profile(alice.userId);
            // Polled rather than read once, because the save is only expected after the card is
            // left.
            assertTrue("gender 1 (man) is stored: " + saved.gender, ProgramRun.waitFor(() -> saved.gender == 1));
            assertTrue("the name card closes once saved", ProgramRun.waitFor(card::isFinishing));
            assertEquals("the nickname is unchanged", "Alice", alice.nickname);
        } finally {
            server.stop();
        }
    }
}
